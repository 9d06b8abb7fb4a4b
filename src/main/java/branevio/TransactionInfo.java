/*
 * Tracks one message sent to a device under a transaction id: the operation, the formatted message
 * and the send time. The reply state is kept in answered and receiveTime, and both start at zero.
 */
package branevio;

import java.util.ArrayList;

public class TransactionInfo {
	public String transactionId;
	public  int idDevice;
	public  int answered=0;
	public  long sendTime;
	public  long receiveTime=0;
	public  String operation;
	public  String messageInFormat;
	public boolean sendOK=false;
	public ArrayList<String> multipleMessages=new ArrayList<String>();
	public boolean hasMultiple=false;
	
	public TransactionInfo(String transactionId,int idDevice,long sendTime, String operation,String messageInFormat){
		this.idDevice=idDevice;
		this.sendTime=sendTime;
		this.messageInFormat=messageInFormat;
		this.operation=operation;
		this.transactionId=transactionId;
	}
	
	/**
	 * Stores the given list reference instead of copying it, and marks the transaction as having
	 * multiple messages.
	 */
	public void setMultipleMessages(ArrayList<String> multipleMessages){
		this.multipleMessages=multipleMessages;
		this.hasMultiple=true;
	}

}
