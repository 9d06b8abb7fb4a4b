/*
 * Holds a device's motor disable setting together with the state of the last command sent for it.
 * The two constructors fill different fields: the first keeps a numeric status and the output, and
 * the second keeps a text status with the transaction id and receive time.
 */
package elmevio;

public class TT9500MotorDisableConfig {
	
	public int deviceId;
	public int enabled;
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	public int output;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public String statusString;
	public long transactionId;

	/**
	 * The text status, receive times and transactionId keep their defaults here.
	 * lastSentCommandTimeString stays null until setStringLastCommand is called.
	 */
	public TT9500MotorDisableConfig(int deviceId, int enabled,  int output, int statusOfLastCommand, long lastSentCommandTimeMillis){
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
		this.output = output;
	}

	public void setStringLastCommand ( String lastSentCommandTimeString ) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}

	/**
	 * output and statusOfLastCommand stay at 0 with this constructor.
	 */
	public TT9500MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString){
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
