/*
 * Holds trip and total fuel-used readings for a device as nullable Double values, plus the device
 * id and sample time when known.
 */
package mivevel.J1939;

public class FuelConsumptionLiquid {
    
    public int deviceId;      // dev_id
	public long timeDateMillis; // generatedAtMills
	public String timeDateText; // generatedAt
    public Double engineTripFuelUsed;
	public Double engineTotalFuelUsed;


	/**
	 * Readings-only form: the id and both time fields keep their defaults of 0 and null. The
	 * argument order is trip, then total.
	 */
	public FuelConsumptionLiquid(

    Double engineTripFuelUsed, 
    Double engineTotalFuelUsed)
	
	{
		
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
		
		
	}
	
	public FuelConsumptionLiquid(
	
	int deviceId, 
    long timeDateMillis, 
    String timeDateText,
    Double engineTripFuelUsed, 
    Double engineTotalFuelUsed)
	
	{
		
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
		
		
	}



}
