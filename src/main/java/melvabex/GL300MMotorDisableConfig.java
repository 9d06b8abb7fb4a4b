/*
 * Holds a device's motor disable state: an enabled flag, the status and send time of the last
 * command, and a receive time and transaction id. Its two constructors fill different fields, and
 * whatever one skips stays 0 or null.
 */
package melvabex;

public class GL300MMotorDisableConfig {
	public int deviceId; 
	public int enabled;
	public int statusOfLastCommand;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public String statusString;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public long transactionId;
	
	/**
	 * Keeps the status as the int statusOfLastCommand; statusString, the transaction id, the
	 * receive times and the time strings stay default.
	 */
	public GL300MMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}
	
	/**
	 * Only way besides the second constructor to fill the text form of the send time.
	 */
	public void setStringLastCommand(String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}
	
	/**
	 * Keeps the status as statusString and both times as long and text; statusOfLastCommand stays
	 * 0.
	 */
	public GL300MMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString){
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
