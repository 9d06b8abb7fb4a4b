/*
 * Describes one digital output of a device and the last command sent to it. It holds the type,
 * duration and toggle count, the current value with names for values 0 and 1, and the command's
 * transaction id, status, and send and receive times. The first constructor fills the setup and
 * value names, and the second fills the current value with its name.
 */
package selrador;

public class GV300DigitalOutputConfig {
	public int id;
	public int deviceId;	
	public String type;
	public int duration;
	/**
	 * Has no modifier and starts at 1, so an object built by the second constructor keeps 1.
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
	 * id, currentValueName and the two time texts are not set here and stay 0 or null.
	 */
	public GV300DigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name,
			String value1Name, String commandStatus,long transactionId, long sendTimeMillis, long receiveTimeMillis) {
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
	/**
	 * Leaves type, duration, the value names and transactionId unset.
	 */
	public GV300DigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName, String commandStatus, long sendTimeMillis, long receiveTimeMillis) {
		this.deviceId = deviceId;		
		this.outputNumber = outputNumber;
		this.currentValue = currentValue;
		this.currentValueName = currentValueName;
		this.commandStatus = commandStatus;
		this.sendTimeMillis = sendTimeMillis;
		this.receiveTimeMillis = receiveTimeMillis;
	}
}
