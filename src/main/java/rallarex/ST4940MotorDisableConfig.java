/*
 * Holds a device's motor disable setting and its last command. The short constructor keeps the
 * status as an int code and only the send time in milliseconds, and setStringLastCommand adds the
 * text form later. The long constructor takes the status as a string, plus the transaction id, the
 * receive time and the username.
 */
package rallarex;

public class ST4940MotorDisableConfig {

	public int deviceId, enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public String username, receiveTimeString, statusString;
	public long receiveTimeMillis, transactionId;
	
	public ST4940MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	} 
	
	/**
	 * Sets only the text form and leaves the milliseconds value unchanged.
	 */
	public void setStringLastCommand(String date){
		this.lastSentCommandTimeString = date;
		
	}
	
	public ST4940MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username ){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusString = statusString;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
		this.lastSentCommandTimeString = lastSentCommandTimeString;
		this.receiveTimeMillis = receiveTimeMillis;
		this.receiveTimeString = receiveTimeString;
		this.transactionId = transactionId;
		this.username = username;
	}
}
