/*
 * Stores trip and total fuel used as decoded by J1939Methods.getFuelComsuption_Liquid, where null
 * marks an unavailable field.
 */
package evsatia.J1939;

public class FuelConsumptionLiquid {
	
	public Double engineTripFuelUsed;
	public Double engineTotalFuelUsed;
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	/**
	 * Argument order is trip then total, matching the field order of the parsed message; device id
	 * and timestamps stay 0 and null.
	 */
	public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}
	
	public FuelConsumptionLiquid(int deviceId, long timeDateMillis,
			String timeDateText, Double engineTripFuelUsed,
			Double engineTotalFuelUsed) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}
	
	
}
