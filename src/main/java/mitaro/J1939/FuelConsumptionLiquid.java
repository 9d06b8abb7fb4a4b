/*
 * Carries trip and total fuel used, in litres, as decoded by getFuelComsuption_Liquid from two
 * four-byte little-endian counts at 0.5 L each; a count of FFFFFFFF yields null.
 */
package mitaro.J1939;

public class FuelConsumptionLiquid {

    //Value 			: 0.5 L/LSB
    //Range 			: 0 L to 2,105,540,607.5 L
    public Double engineTripFuelUsed;
    //Value 			: 0.5 L/LSB
    //Range 			: 0 L to 2,105,540,607.5 L
    public Double engineTotalFuelUsed;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Argument order is trip then total, the same order getFuelComsuption_Liquid passes them;
     * device and time fields stay at their defaults.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }

    public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText,
                                 Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
}
