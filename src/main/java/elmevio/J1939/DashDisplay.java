/*
 * Holds one decoded set of dashboard readings (washer fluid and fuel levels, fuel and oil filter
 * differential pressures, cargo ambient temperature) as Double fields, where null marks a reading
 * the source flagged as not available. J1939Methods.getDashDisplay fills it through the five-value
 * constructor, while the longer constructor also records which device sent the data and when.
 */
package elmevio.J1939;

public class DashDisplay 
{
    public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel, Double fuelLevel,
            Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) 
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
     * Leaves deviceId and timeDateMillis at 0 and timeDateText null, so those public fields have
     * to be assigned separately if they are needed.
     */
    public DashDisplay(Double washerFluidLevel, Double fuelLevel,
            Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) 
    {
        this.washerFluidLevel = washerFluidLevel;
        this.fuelLevel = fuelLevel;
        this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
        this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
        this.cargoAmbientTemperature = cargoAmbientTemperature;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double engineFuelFilterDiffPressure;
    public Double engineOilFilterDiffPressure;
    public Double cargoAmbientTemperature;
}
