/*
 * Holds one set of dashboard readings for a device, plus the device id and the sample time in
 * milliseconds and as text. Each reading is a boxed Double, so an absent value can be null.
 */
package mivevel.J1939;

public class DashDisplay 
{
	public int deviceId;      // dev_id
	public long timeDateMillis; // generatedAtMills
	public String timeDateText; // generatedAt
	
	public Double washerFluidLevel;
	public Double fuelLevel;
	public Double engineFuelFilterDiffPressure;
	public Double engineOilFilterDiffPressure;
	public Double cargoAmbientTemperature;
	
	
	/**
	 * Full form, used when the device and sample time are known. Every value is stored as given,
	 * nulls included.
	 */
	public DashDisplay(
	
	int deviceId, 
    long timeDateMillis, 
    String timeDateText,
    Double washerFluidLevel, 
    Double fuelLevel, 
    Double engineFuelFilterDiffPressure, 
    Double engineOilFilterDiffPressure, 
    Double cargoAmbientTemperature)
	
	{
		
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
	 * Sets only the five readings, leaving deviceId and timeDateMillis at 0 and timeDateText null.
	 * A caller that needs them must assign the public fields afterwards.
	 */
	public DashDisplay(

    Double washerFluidLevel, 
    Double fuelLevel, 
    Double engineFuelFilterDiffPressure, 
    Double engineOilFilterDiffPressure, 
    Double cargoAmbientTemperature)
	
	{
				
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;			
		
	}

}
