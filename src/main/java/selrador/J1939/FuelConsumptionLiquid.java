/*
 * Holds trip fuel used and total fuel used, each null when absent, with optional device and time
 * tags.
 */
package selrador.J1939;

public class FuelConsumptionLiquid {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
    public Double engineTripFuelUsed;
    public Double engineTotalFuelUsed;
    
    /**
     * Takes trip then total, the same order as the longer constructor. The device and time fields
     * stay at 0, 0 and null.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed){
    	this.engineTotalFuelUsed = engineTotalFuelUsed;
    	this.engineTripFuelUsed = engineTripFuelUsed;
    }
	
	public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText,
			Double engineTripFuelUsed,
			Double engineTotalFuelUsed) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}
    
}
