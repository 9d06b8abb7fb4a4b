/*
 * Holds one fuel reading from an analog input together with the position, speed and bearing data
 * reported with it. All fields are public and mutable. Each of the three constructors fills a
 * different subset of fields and leaves the rest at Java defaults (0, null, false).
 */
package norlalin;

public class GV75MAnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * percentage and liters are boxed Floats and can hold null, unlike the primitive changeLiters
     * and changePercentage, which default to 0.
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
     * Builds only a change summary: deviceId, timestamps, position and readValue stay 0 or null,
     * and isReserve stays false.
     */
    public GV75MAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    /**
     * Keeps the raw readValue next to the converted liters and percentage. The change fields stay
     * 0 and no timestamp or position is set.
     */
    public GV75MAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public GV75MAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
