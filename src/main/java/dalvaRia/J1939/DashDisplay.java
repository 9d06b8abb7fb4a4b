/*
 * Holds one decoded reading of four one-byte scaled values and one temperature. Each is a Double
 * left null when its source was marked unavailable. The short constructor fills only the readings,
 * so deviceId, timeDateMillis and timeDateText keep Java defaults (0, 0, null) until set through
 * the public fields.
 */
package dalvaRia.J1939;

public class DashDisplay {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double engineFuelFilterDiffPressure;
    public Double engineOilFilterDiffPressure;
    public Double cargoAmbientTemperature;

    public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel, Double fuelLevel,
                       Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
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
     * getDashDisplay builds its results with this form, so the identifying fields stay at their
     * defaults.
     */
    public DashDisplay(Double washerFluidLevel, Double fuelLevel, Double engineFuelFilterDiffPressure,
                       Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
        this.washerFluidLevel = washerFluidLevel;
        this.fuelLevel = fuelLevel;
        this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
        this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
        this.cargoAmbientTemperature = cargoAmbientTemperature;
    }
}
