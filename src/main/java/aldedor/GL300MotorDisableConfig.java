/*
 * Holds a device's motor-disable setting and the state of its last command: when it was sent and
 * received, as milliseconds and as text, and its status as a code or a string. The two
 * constructors fill different subsets of fields, and the fields each one skips stay 0 or null.
 */
package aldedor;

public class GL300MotorDisableConfig {
	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;
	
	

	/**
	 * Leaves every time string null; setStringLastCommand can add the sent-time text afterwards.
	 */
	public GL300MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}
	
	
	public void setStringLastCommand(String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}
	
	/**
	 * transactionId comes second, before enabled. statusOfLastCommand is not set here, so it stays
	 * 0.
	 */
	public GL300MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString,
		long receiveTimeMillis, String receiveTimeString
	) {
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
