/*
 * Tracks a device's enabled value and the last command sent for it: its send and receive times as
 * long and text, a status as a number or as text, a transaction id and a username. The two
 * constructors fill different sets of these, and setStringLastCommand adds the send time text
 * after the first one.
 */
package selrador;

public class GV300MotorDisableConfig {	
	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public String username;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;
	
	/**
	 * Keeps the status as a number in statusOfLastCommand, and lastSentCommandTimeString stays
	 * null until setStringLastCommand fills it.
	 */
	public GV300MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}

	public void setStringLastCommand(String stringLastCommand) {
		this.lastSentCommandTimeString = stringLastCommand;
	}
	
	/**
	 * Keeps the status as text in statusString instead, so statusOfLastCommand stays 0.
	 */
	public GV300MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username) {
		super();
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
