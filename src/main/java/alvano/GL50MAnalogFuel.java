/*
 * Carries one fuel-level record for a device: time, raw reading, percentage and liters, reserve
 * flag, position, speed, bearing, event, and the change in liters and percentage. The three
 * constructors fill different subsets, so any field a constructor does not take keeps its Java
 * default of 0, false or null. The two short forms hold either the level with its change, or the
 * level with the reserve flag and the raw reading.
 */
package alvano;

public class GL50MAnalogFuel {

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so percentage and liters can hold null, while the change fields below are
     * primitives that default to 0.0.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * The explicit false matches the default; only the second and third constructors assign it.
     */
    public boolean isReserve = false;
    public String event;
    public float changeLiters;
    public float changePercentage;

    public GL50MAnalogFuel(Float liters, Float percentage, float changeInLiters, float changeInPercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeInLiters;
        this.changePercentage = changeInPercentage;
    }

    public GL50MAnalogFuel(boolean isReserve, Float liters, Float percentge, int analogValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentge;
        this.readValue = analogValue;
    }


    public GL50MAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters,
                           int locationType, float latitude, float longitude, String speed,
                           int bearing, boolean isReserve, String event,
                           float changeLiters, float changePercentage) {
        super();
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.readValue = readValue;
        this.percentage = percentage;
        this.liters = liters;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.isReserve = isReserve;
        this.event = event;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

}
