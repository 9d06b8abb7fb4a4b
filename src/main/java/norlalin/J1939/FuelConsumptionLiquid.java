/*
 * Value holder for trip and total fuel used, as decoded by J1939Methods.getFuelComsuption_Liquid.
 * Each Double is null when the source reported the value not available.
 */
package norlalin.J1939;

public class FuelConsumptionLiquid {
    public Double engineTripFuelUsed;
    public Double engineTotalFuelUsed;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Decoder form: the identity and timestamp fields keep their defaults of 0 and null.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }

    public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText, Double engineTripFuelUsed,
                                 Double engineTotalFuelUsed) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
}
