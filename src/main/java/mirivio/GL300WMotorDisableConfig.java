/*
 * Holds a device's motor-disable state and the last command sent for it. The first constructor
 * records an int status and send time in milliseconds, with setStringLastCommand adding the text
 * form later; the second records a transaction id, a status string, and send and receive times in
 * both forms. Fields a constructor does not take stay 0 or null.
 */
package mirivio;

public class GL300WMotorDisableConfig {
	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;

	public GL300WMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}

	/**
	 * Needed only after the first constructor; the second already sets this field, and calling it
	 * afterwards overwrites that value.
	 */
	public void setStringLastCommand(String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}

	public GL300WMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString,
									long lastSentCommandTimeMillis, String lastSentCommandTimeString,
									long receiveTimeMillis, String receiveTimeString) {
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
