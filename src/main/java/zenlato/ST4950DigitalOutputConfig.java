/*
 * Describes a digital output of a device and the state of the last command sent to it, through two
 * constructors: one for the full configuration and one for a status snapshot. Neither sets id. The
 * snapshot constructor leaves type, both value names and transactionId null or zero and
 * toggleTimes at 1, while the full one leaves currentValueName and both time text fields null.
 */
package zenlato;

public class ST4950DigitalOutputConfig {
	public int id;
	public int deviceId;
	public String type;
	public int duration;
	/**
	 * toggleTimes has package access, unlike the public fields, and stays 1 when the second
	 * constructor is used.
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
	
	public ST4950DigitalOutputConfig(
			int deviceId,
			int outputNumber,
			String type,
			int duration,
			int toggleTimes,
			int currentValue,
			String value0Name,
			String value1Name,
			String commandStatus,
			long transactionId,
			long sendTimeMillis,
			long receiveTimeMillis)
	{
		this.deviceId = deviceId;
		this.outputNumber = outputNumber;
		this.type = type;
		this.duration = duration;
		this.toggleTimes = toggleTimes;
		this.currentValue = currentValue;
		this.value0Name = value0Name;
		this.value1Name = value1Name;
		this.transactionId = transactionId;
		this.commandStatus = commandStatus;
		this.sendTimeMillis = sendTimeMillis;
		this.receiveTimeMillis = receiveTimeMillis;
	}
	
	public ST4950DigitalOutputConfig(
			int deviceId,
			int outputNumber,
			int currentValue,
			String currentValueName,
			String commandStatus,
			long sendTimeMillis,
			long receiveTimeMillis)
	{
		this.deviceId = deviceId;
		this.outputNumber = outputNumber;
		this.currentValue = currentValue;
		this.currentValueName = currentValueName;
		this.commandStatus = commandStatus;
		this.sendTimeMillis = sendTimeMillis;
		this.receiveTimeMillis = receiveTimeMillis;
	}
}
