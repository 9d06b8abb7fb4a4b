/*
 * Holds total idle fuel used and total idle hours for a device as nullable Double values, plus the
 * device id and sample time when known.
 */
package mivevel.J1939;

public class IdleOperation {
    
    public int deviceId;      // dev_id
	public long timeDateMillis; // generatedAtMills
	public String timeDateText; // generatedAt
	
	public Double engineTotalIdleFuelUsed;
	public Double engineTotalIdleHours;


	/**
	 * Readings-only form: deviceId and timeDateMillis stay 0 and timeDateText null. The argument
	 * order is fuel, then hours.
	 */
	public IdleOperation(

    Double engineTotalIdleFuelUsed, 
    Double engineTotalIdleHours)
	
	{
		
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
		
		
	}
	
	public IdleOperation(
	
	int deviceId, 
    long timeDateMillis, 
    String timeDateText,
	Double engineTotalIdleFuelUsed,
	Double engineTotalIdleHours)
	
	{
		
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
		
		
	}
    

}
