/*
 * Carries the engine's total hours and total revolutions, optionally tagged with a device id and
 * time. Either reading may be null when the source marked it missing.
 */
package selrador.J1939;

public class EngineHoursRevolutions {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
    public Double engineTotalHoursOfOperation;
    public Double engineTotalRevolutions;
    
	
    /**
     * The decoder uses this constructor, and the device and time fields keep their defaults of 0,
     * 0 and null.
     */
    public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions){
    	this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
    	this.engineTotalRevolutions = engineTotalRevolutions;
    	
    }
    
	public EngineHoursRevolutions(int deviceId, long timeDateMillis, String timeDateText,
			Double engineTotalHoursOfOperation,
			Double engineTotalRevolutions) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
	}
    
}
