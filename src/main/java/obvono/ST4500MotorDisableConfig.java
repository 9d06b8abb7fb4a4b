/*
 * Carries one device's motor-disable setting and the state of the last command sent, all in public
 * fields. The two constructors fill different subsets. The short one sets the id, enabled flag,
 * numeric status and send time; its string fields stay null until setStringLastCommand supplies
 * the send-time text. The long one fills every field except the numeric status, which stays 0.
 */
package obvono;

public class ST4500MotorDisableConfig {
	
	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis	;
	public int statusOfLastCommand;	
	public String username;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;
	
	public ST4500MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
		
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
		
	}

	public void setStringLastCommand(String lastSentCommandTimeString) {
		
		this.lastSentCommandTimeString = lastSentCommandTimeString;	
	}
	
	/**
	 * Takes transactionId second, before enabled, so its argument order differs from the short
	 * constructor's.
	 */
	public ST4500MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username){
		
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
