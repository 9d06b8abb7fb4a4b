/*
 * Holds a device's motor disable setting and the state of the last command sent, built by one of
 * two constructors. The short one keeps the last status as an int and the send time in millis,
 * with setStringLastCommand adding the text time afterwards; the long one keeps the status as
 * statusString and also sets the transaction id, receive times and username.
 */
package zenlato;

public class ST4950MotorDisableConfig {	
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

	public ST4950MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis)
	{
	    this.deviceId = deviceId;
	    this.enabled = enabled;
	    this.statusOfLastCommand = statusOfLastCommand;
	    this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

	public void setStringLastCommand(String lastSentCommandTimeString)
	{
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}

	public ST4950MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username)
	{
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
