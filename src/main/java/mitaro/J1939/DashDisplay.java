/*
 * Holds one decoded dash display reading: four one-byte gauges and a cargo temperature, each a
 * Double that getDashDisplay leaves null when its raw field is all FF, plus optional device and
 * time stamps.
 */
package mitaro.J1939;

public class DashDisplay {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double engineFuelFilterDiffPressure;
    public Double engineOilFilterDiffPressure;
    /**
     * Degrees Celsius: getDashDisplay reads two little-endian bytes, e.g. A025 swaps to 0x25A0 =
     * 9632, and 9632 × 0.03125 = 301, minus 273 gives 28.0.
     */
    public Double cargoAmbientTemperature;

    public DashDisplay(int deviceId, long timeDateMillis, String timeDateText,
                       Double washerFluidLevel, Double fuelLevel,
                       Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure,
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
     * Used by getDashDisplay; deviceId, timeDateMillis and timeDateText keep their defaults of 0,
     * 0 and null.
     */
    public DashDisplay(Double washerFluidLevel, Double fuelLevel, Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature)
    {
        this.washerFluidLevel = washerFluidLevel;
        this.fuelLevel = fuelLevel;
        this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
        this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
        this.cargoAmbientTemperature = cargoAmbientTemperature;
    }
}
