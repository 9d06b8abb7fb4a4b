/*
 * Holds trip and total fuel values from getFuelComsuption_Liquid, each null when its source field
 * was all F bytes; device and time fields are set only by the five-argument constructor.
 */
package dalvaRia.J1939;

public class FuelConsumptionLiquid {
    public Double engineTripFuelUsed;
    public Double engineTotalFuelUsed;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Trip comes before total in both constructors, and both are Doubles, so swapping them still
     * compiles.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }

    public FuelConsumptionLiquid(int deviceId,
                                 long timeDateMillis,
                                 String timeDateText,
                                 Double engineTripFuelUsed, Double engineTotalFuelUsed) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
}
