/*
 * Holds one decoded set of five dashboard readings along with device and timestamp fields. Each
 * reading is a boxed Double, so a value the decoder found missing can stay null. The hex decoder
 * uses the five-argument constructor, which leaves the device and time fields at their defaults.
 */
package selrador.J1939;

public class DashDisplay {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double  engineFuelFilterDiffPressure;
    public Double  engineOilFilterDiffPressure;
    public Double  cargoAmbientTemperature;
    
    
	public DashDisplay(int deviceId, long timeDateMillis, String timeDateText,
					   Double  washerFluidLevel, Double  fuelLevel, Double  engineFuelFilterDiffPressure ,
					   Double  engineOilFilterDiffPressure,
					   Double  cargoAmbientTemperature) {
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
	 * Sets only the readings, so deviceId and timeDateMillis stay 0 and timeDateText stays null.
	 */
	public DashDisplay(Double  washerFluidLevel, Double  fuelLevel, Double  engineFuelFilterDiffPressure ,
			   Double  engineOilFilterDiffPressure,
			   Double  cargoAmbientTemperature) {
	
		
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
		
		}
	
    
}
