/*
 * Holds one decoded dash-display reading: five optional gauge values plus the device id and
 * timestamp they belong to. J1939Methods.getDashDisplay builds it with the five-value constructor,
 * so the id and time fields keep their defaults until a caller sets them. The longer constructor
 * fills all eight at once.
 */
package privevia.J1939;

public class DashDisplay {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	/**
	 * Each Double is null when its source field carried the all-FF marker, so callers must check
	 * for null before unboxing.
	 */
	public Double washerFluidLevel;
	public Double fuelLevel;
	public Double engineFuelFilterDiffPressure;
	public Double engineOilFilterDiffPressure;
	public Double cargoAmbientTemperature;
	
	
	public DashDisplay(int deviceId,
						long timeDateMillis,
						String timeDateText,
						Double washerFluidLevel,
						Double fuelLevel,
						Double engineFuelFilterDiffPressure,
						Double engineOilFilterDiffPressure,
						Double cargoAmbientTemperature) {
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
	 * Leaves deviceId at 0, timeDateMillis at 0 and timeDateText null.
	 */
	public DashDisplay(	Double washerFluidLevel,
						Double fuelLevel,
						Double engineFuelFilterDiffPressure,
						Double engineOilFilterDiffPressure,
						Double cargoAmbientTemperature) {
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
		
	}
}
