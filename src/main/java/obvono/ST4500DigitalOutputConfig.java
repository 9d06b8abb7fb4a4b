/*
 * Holds the setup and last command state of one digital output of a device. Two constructors fill
 * different subsets of the fields; id, currentValueName and the two text times are never set by
 * the full form, and are left for callers to assign.
 */
package obvono;

public class ST4500DigitalOutputConfig
{
	public int id;
	public int deviceId;
	public String type;
	public int duration;
	/**
	 * Package-private, unlike the other fields, and starts at 1; the second constructor leaves it
	 * at 1.
	 */
	int toggleTimes = 1;
	public int outputNumber;
	public int currentValue;
	public String value0Name;
	public String value1Name;
	public long transactionId;
	public String commandStatus;
	public long sendTimeMillis;
	public long receiveTimeMillis;
	public String currentValueName;
	public String sendTimeText;
	public String receiveTimeText;
	
	/**
	 * Full setup form: type, duration, toggle count, value names, transaction id, command status
	 * and send and receive times.
	 */
	public ST4500DigitalOutputConfig (int deviceId_, int outputNumber_, String type_, int duration_, int toggleTimes_, int currentValue_, String value0Name_, String value1Name_, String commandStatus_, long transactionId_, long sendTimeMillis_, long receiveTimeMillis_)
	{
		deviceId = deviceId_;
		outputNumber = outputNumber_;
		type = type_;
		duration = duration_;
		toggleTimes = toggleTimes_;
		currentValue = currentValue_;
		value0Name = value0Name_;
		value1Name = value1Name_;
		transactionId = transactionId_;
		commandStatus = commandStatus_;
		sendTimeMillis = sendTimeMillis_;
		receiveTimeMillis = receiveTimeMillis_;
	}
	
	/**
	 * State-only form: current value with its name, command status and times; type, duration,
	 * value names and transactionId keep defaults.
	 */
	public ST4500DigitalOutputConfig (int deviceId_, int outputNumber_, int currentValue_, String currentValueName_, String commandStatus_, long sendTimeMillis_, long receiveTimeMillis_)
	{
		deviceId = deviceId_;
		outputNumber = outputNumber_;
		currentValue = currentValue_;
		currentValueName = currentValueName_;
		commandStatus = commandStatus_;
		sendTimeMillis = sendTimeMillis_;
		receiveTimeMillis = receiveTimeMillis_;
	}
}
