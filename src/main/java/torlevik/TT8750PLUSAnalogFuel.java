/*
 * Holds one fuel-level reading from an analog input as public fields with no logic. Three
 * constructors fill different subsets: a change summary, a reserve flag with a level and raw
 * value, or a full record with device, time, position and event data. Fields the chosen
 * constructor skips keep Java defaults, so a reader must know which constructor built an object.
 */
package torlevik;

public class TT8750PLUSAnalogFuel {
    public int deviceId, readValue, locationType, bearing;
    public long timeDateMillis;
    public String timeDateText, speed, event;
    /**
     * Boxed Float, so percentage and liters can be null, unlike the primitive change fields, which
     * default to 0.
     */
    public Float percentage, liters;
    public float latitude, longitude, changeLiters, changePercentage;
    /**
     * Only the second and third constructors set this; the first leaves it false.
     */
    public boolean isReserve = false;

    public TT8750PLUSAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    public TT8750PLUSAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public TT8750PLUSAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
