/*
 * Carries the outcome of an operation as a success flag plus either an inserted id, a result code
 * and a log buffer, or a text message and a message code.
 */
package branevio;

public class OperationResult {
	public  boolean result=false;
	public  Object insertedId=null;//Id resultante de la operación realizada
	public  Integer resultCode=null;
	public  String message="";
	public  String messageCode="";
	public StringBuffer log;
	
	public OperationResult(StringBuffer log,boolean result ,Object insertedId,Integer resultCode ){
		this.result=result;
		this.insertedId=insertedId;
		this.resultCode=resultCode;
		this.log=log;		
	}
	
	/**
	 * This form leaves insertedId, resultCode and log null, while the other form leaves message
	 * and messageCode empty.
	 */
	public OperationResult(boolean result,String message,String messageCode){
		this.result=result;
		this.message=message;
		this.messageCode=messageCode;		
	}
	
}
