/*
 * Holds the motor disable state of a device and what is known about its last command. Two
 * constructors fill different fields: the short one takes a numeric status and send time, the long
 * one a status string, transaction id and send and receive times. setStringLastCommand adds the
 * text send time that the short constructor leaves null.
 */
package selrolor;

public class GL320MMotorDisableConfig {
	public int deviceId;
	public int enabled;
	
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	
	public int statusOfLastCommand;
	
	public String receiveTimeString;
	public long receiveTimeMillis;
	
	public String statusString;
	
	public long transactionId;
	
	public GL320MMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}
	
	public void setStringLastCommand(String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}
	
	/**
	 * statusOfLastCommand stays 0 here; status is carried by statusString.
	 */
	public GL320MMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, 
			long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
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
