/*
 * Holds trip and total fuel used as decoded by J1939Methods.getFuelComsuption_Liquid, plus device
 * id and time fields.
 */
package privevia.J1939;

public class FuelConsumptionLiquid {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	public Double engineTripFuelUsed;
	public Double engineTotalFuelUsed;
	
	/**
	 * Takes trip first, then total, and leaves the id and time fields at 0, 0 and null.
	 */
	public FuelConsumptionLiquid (Double engineTripFuelUsed, Double engineTotalFuelUsed) {
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}

	public FuelConsumptionLiquid (int deviceId, 
			long timeDateMillis, 
			String timeDateText, 
			Double engineTripFuelUsed, 
			Double engineTotalFuelUsed) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}
}
