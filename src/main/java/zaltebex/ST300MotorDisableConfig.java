/*
 * Holds a device's motor disable setting and the record of its last command: send and receive
 * times as millis and text, status, transaction id and username. The two constructors fill
 * different parts of this record. setStringLastCommand adds the send time text later for objects
 * built with the short constructor.
 */
package zaltebex;

public class ST300MotorDisableConfig {
	
	//Command configuration
	public int deviceId;
	public int enabled;
	
	//Status of last command
	public String lastSentCommandTimeString;
	public long lastSentCommandTimeMillis;
	public int statusOfLastCommand;
	
	//Receive time of last command
	public String receiveTimeString;
	public long receiveTimeMillis;
	
	//Status String
	public String statusString;
	public long transactionId;
	public String username;

	/**
	 * Sets only the setting and the numeric status and send time. The text times, transactionId
	 * and username stay null or 0 until set elsewhere.
	 */
	public ST300MotorDisableConfig(
		int deviceId,
		int enabled,
		int statusOfLastCommand,
		long lastSentCommandTimeMillis) {

		this.deviceId = deviceId;
		this.enabled = enabled;
		this.statusOfLastCommand = statusOfLastCommand;
		this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;

	}
	
	/**
	 * Overwrites the send time text with no check against lastSentCommandTimeMillis.
	 */
	public void setStringLastCommand (String lastSentCommandTimeString) {
		this.lastSentCommandTimeString = lastSentCommandTimeString;
	}
	
	/**
	 * Fills the full last-command record with a text status. statusOfLastCommand is not among the
	 * arguments and stays 0.
	 */
	public ST300MotorDisableConfig(
			
			int deviceId,
			long transactionId,
			int enabled,
			String statusString,
			long lastSentCommandTimeMillis,
			String lastSentCommandTimeString,
			long receiveTimeMillis,
			String receiveTimeString,
			String username) {
			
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
