/*
 * Holds the state of one digital output on a device and of the last command sent to it. The first
 * constructor takes the full setup, including the names for values 0 and 1. The second takes only
 * the current value, its name and the command times, and whatever a constructor skips keeps its
 * default.
 */
package rallarex;

public class ST4940DigitalOutputConfig {
	
	
	/**
	 * Neither constructor sets id, so it stays 0.
	 */
	public int id, deviceId;
	public String type;
	public int duration;
	/**
	 * Starts at 1 and keeps that value when the second constructor is used. It has no access
	 * modifier, so only this package reads it.
	 */
	int toggleTimes = 1;
	public int outputNumber;
	public int currentValue;
	public String value0Name, value1Name;
	public long transactionId;
	public String commandStatus;
	public long sendTimeMillis, receiveTimeMillis;
	public String currentValueName, sendTimeText, receiveTimeText;



	public ST4940DigitalOutputConfig(int deviceId, int outputNumber, String type, int duration,
			int toggleTimes, int currentValue, String value0Name, String value1Name,
			String commandStatus, long transactionId, long sendTimeMillis,
			long receiveTimeMillis) {
		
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
	
	public ST4940DigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName,
			String commandStatus, long sendTimeMillis,
			long receiveTimeMillis) {
		this.deviceId = deviceId;
		this.outputNumber = outputNumber;
		this.currentValue = currentValue;
		this.currentValueName = currentValueName;
		this.commandStatus = commandStatus;
		this.sendTimeMillis = sendTimeMillis;
		this.receiveTimeMillis = receiveTimeMillis;
	}

}
