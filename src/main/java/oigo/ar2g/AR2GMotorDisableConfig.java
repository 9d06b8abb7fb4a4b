/*
 * Holds a device's motor disable state and the record of its last command. The first constructor
 * sets a numeric status and the send time in millis, and setStringLastCommand can add the text
 * form of that time later. The second sets a text status, a transaction id, and both send and
 * receive times as millis and text. Each constructor leaves the other one's status field at its
 * default.
 */
package oigo.ar2g;

/**
 * class for motor disable configuration for AR2G type of tracker
 *
 */
public class AR2GMotorDisableConfig {
	
	public int deviceId;
	public int enabled;
	public long lastSentCommandTimeMillis;
	public String lastSentCommandTimeString;
	public int statusOfLastCommand;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;
	
	
	public AR2GMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
		
	}
	
	public void setStringLastCommand(String lastSentCommandTimeString){
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}
	
	public AR2GMotorDisableConfig(int deviceId,long transactionId, int enabled,String statusString,long lastSentCommandTimeMillis, 
			String lastSentCommandTimeString,long receiveTimeMillis,String receiveTimeString){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusString = statusString;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
		this.lastSentCommandTimeString = lastSentCommandTimeString;
		this.receiveTimeMillis = receiveTimeMillis;
		this.receiveTimeString = receiveTimeString;
		this.transactionId = transactionId;
	}
	
}
