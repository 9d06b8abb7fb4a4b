/*
 * Value holder for one decoded dashboard reading made of five Double values, each null when the
 * source marked it not available. J1939Methods.getDashDisplay builds it with the short
 * constructor, and any caller may set the identity and timestamp fields later.
 */
package norlalin.J1939;

public class DashDisplay {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;


    /**
     * Boxed Double rather than double, so that null can mean the value was absent rather than
     * zero.
     */
    public Double washerFluidLevel;
    public Double fuelLevel;
    public Double engineFuelFilterDiffPressure;
    public Double engineOilFilterDiffPressure;
    public Double cargoAmbientTemperature;


    public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel,
                       Double fuelLevel, Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure,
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
     * Decoder form: deviceId and timeDateMillis stay 0 and timeDateText stays null until a caller
     * assigns those public fields.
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
