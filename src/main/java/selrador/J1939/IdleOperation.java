/*
 * Holds total idle fuel used and total idle hours, each null when absent, with optional device and
 * time tags.
 */
package selrador.J1939;

public class IdleOperation {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
    public Double engineTotalIdleFuelUsed;
    public Double engineTotalIdleHours;
    
    /**
     * The decoder fills this constructor, and the device and time fields are left at 0, 0 and
     * null.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours){
    	this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
    	this.engineTotalIdleHours = engineTotalIdleHours;
    }
	
	public IdleOperation(int deviceId, long timeDateMillis, String timeDateText,
			Double engineTotalIdleFuelUsed,
			Double engineTotalIdleHours) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
	}
    
}
