/*
 * Holds an engine's total operating hours and total revolutions for a device as nullable Double
 * values, with the device id and sample time when known.
 */
package mivevel.J1939;

public class EngineHoursRevolutions 
{
	public int deviceId;      // dev_id
	public long timeDateMillis; // generatedAtMills
	public String timeDateText; // generatedAt
	

	public Double engineTotalHoursOfOperation;
	public Double engineTotalRevolutions;

	
	/**
	 * Readings-only form: deviceId and timeDateMillis stay 0 and timeDateText stays null until the
	 * public fields are set.
	 */
	public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions)
	
	{
		
	
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
		
		
	}
	
	public EngineHoursRevolutions(
	
	int deviceId, 
	long timeDateMillis, 
	String timeDateText,
	Double engineTotalHoursOfOperation, 
	Double engineTotalRevolutions)
	
	{
		
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		

		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
		
		
	}

}
