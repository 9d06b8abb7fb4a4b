/*
 * Tracks motor-disable settings for a device and the command last sent to it. The first
 * constructor sets an int status and the send time in millis, and leaves the text form for
 * setStringLastCommand. The second sets a status string, a transaction id, the receive time and
 * both forms of the send time. Each constructor leaves the other's fields at 0 or null.
 */
package mivanex;

public class GL200MotorDisableConfig {

	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;

	public GL200MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
		super();
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
	}

	public void setStringLastCommand(String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}

	public GL200MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString,
			long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis,
			String receiveTimeString) {
		super();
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
