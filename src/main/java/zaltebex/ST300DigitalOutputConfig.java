/*
 * Holds a digital output of a device: how it is driven (type, duration, toggle count), its current
 * value and the names of its two values, and the state of the last command sent to it. Two
 * constructors fill different parts of this. Neither constructor sets id, sendTimeText or
 * receiveTimeText, so these stay 0 or null unless assigned later.
 */
package zaltebex;

public class ST300DigitalOutputConfig {
	
	public int id;
	public int deviceId;
	
	public String type;
	public int duration;
	/**
	 * Package-private and starts at 1. The first constructor overwrites it; the second leaves it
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
	 * Fills the output setup, the raw current value with its two value names, and the command
	 * data. currentValueName stays null. commandStatus comes before transactionId in the
	 * arguments.
	 */
	public ST300DigitalOutputConfig(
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
		long receiveTimeMillis
		
		) {
		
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
	 * Fills only the current state: the value, its ready-made name, and the command status and
	 * times. type, value0Name, value1Name and transactionId stay null or 0.
	 */
	public ST300DigitalOutputConfig(
			int deviceId,
			
			int outputNumber,
						
			int currentValue,
			String currentValueName,
			
			String commandStatus,
			long sendTimeMillis,
			long receiveTimeMillis
			
			) {
			
			this.deviceId = deviceId;
			
			this.outputNumber = outputNumber;

			this.currentValue = currentValue;
			this.currentValueName = currentValueName;
						
			this.commandStatus = commandStatus;
			this.sendTimeMillis = sendTimeMillis;
			this.receiveTimeMillis = receiveTimeMillis;
			
		}
}
