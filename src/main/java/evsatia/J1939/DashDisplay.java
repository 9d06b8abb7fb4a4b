/*
 * Holds one decoded set of five dashboard readings, each a Double that stays null when its source
 * field was marked unavailable, plus device and timestamp fields. J1939Methods.getDashDisplay
 * fills it through the five-argument constructor, while the eight-argument form also sets the
 * device id and both timestamps.
 */
package evsatia.J1939;

public class DashDisplay {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double washerFluidLevel;
	public Double fuelLevel;
	public Double engineFuelFilterDiffPressure;
	public Double engineOilFilterDiffPressure;
	public Double cargoAmbientTemperature;
	
	public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel,
			Double fuelLevel, Double engineFuelFilterDiffPressure,
			Double engineOilFilterDiffPressure,
			Double cargoAmbientTemperature) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
	}
	
	/**
	 * Leaves deviceId and timeDateMillis at 0 and timeDateText null; those fields are public and
	 * can be set afterwards.
	 */
	public DashDisplay(Double washerFluidLevel, Double fuelLevel, Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure,
			Double cargoAmbientTemperature) {
		
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
	}
		

}
