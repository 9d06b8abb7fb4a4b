/*
 * Holds the decoded dash display readings for a device. J1939Methods.getDashDisplay fills it
 * through the short constructor. In each Double, null means the raw field carried the all-FF
 * marker.
 */
package daldetec.J1939;

public class DashDisplay {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double engineFuelFilterDiffPressure;
    public Double engineOilFilterDiffPressure;
    public Double cargoAmbientTemperature;

    /**
     * Sets the device id and the time in both millisecond and text form along with the readings.
     */
    public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel, Double fuelLevel, Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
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
     * Used by J1939Methods.getDashDisplay. deviceId and timeDateMillis stay 0 and timeDateText
     * stays null until a caller sets them.
     */
    public DashDisplay(Double washerFluidLevel, Double fuelLevel, Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
        this.washerFluidLevel = washerFluidLevel;
        this.fuelLevel = fuelLevel;
        this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
        this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
        this.cargoAmbientTemperature = cargoAmbientTemperature;
    }
}
