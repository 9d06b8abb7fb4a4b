/*
 * Holds decoded trip and total fuel used. Each Double is null when J1939Methods saw the all-FF
 * marker for that field.
 */
package daldetec.J1939;

public class FuelConsumptionLiquid {
    public Double engineTripFuelUsed;
    public Double engineTotalFuelUsed;

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Used by J1939Methods.getFuelComsuption_Liquid. deviceId, timeDateMillis and timeDateText
     * keep their defaults of 0, 0 and null.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }

    public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText, Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
}
