/*
 * Holds one analog fuel reading for a device: the raw value read, the level as a percentage and in
 * liters, where and when it was taken, and the change in liters and percentage. Three constructors
 * fill different subsets of the fields. Any field a constructor does not set keeps the Java
 * default of 0, false or null.
 */
package cyradex;

public class GL500MAnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so percentage and liters can be null, while the change values are primitives
     * and default to 0.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    public boolean isReserve = false;
    public String event;
    public float changeLiters;
    public float changePercentage;

    /**
     * Fills only the level and its change. Device, time, position and readValue stay 0 or null,
     * and isReserve stays false.
     */
    public GL500MAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    /**
     * Fills the reserve flag, the level and the raw reading. Both change fields stay 0.
     */
    public GL500MAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public GL500MAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue,
                          Float percentage, Float liters, int locationType, float latitude,
                          float longitude, String speed, int bearing, boolean isReserve,
                          String event, float changeLiters, float changePercentage) {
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
