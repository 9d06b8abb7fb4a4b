/*
 * Holds one fuel reading for a device, with its time, position and change values, as a plain
 * public-field record. Each of the three constructors fills a different subset of fields and
 * leaves the rest at Java defaults: 0, false or null. Code that reads the object must know which
 * constructor built it.
 */
package renvozo.fm1120;

public class FM1120AnalogFuel {

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * percentage and liters are boxed Float, so they can be null when no value is known. The
     * change fields are primitive float and default to 0.
     */
    public Float percentage;
    public Float liters;
    /**
     * The initializer is false, and the third constructor leaves it that way.
     */
    public boolean isReserve = false;

    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;

    public String event;

    public float changeLiters;
    public float changePercentage;

    public FM1120AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters,
                                  int locationType, float latitude, float longitude, String speed, int bearing,
                                  boolean isReserve, String event, float changeLiters, float changePercentage)
    {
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

    /**
     * Sets only the reserve flag, the two fuel amounts and readValue. Device, time, location,
     * event and change fields stay 0 or null.
     */
    public FM1120AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue)
    {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    /**
     * Fills only the fuel amounts and their changes. readValue stays 0 and isReserve stays false.
     */
    public FM1120AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage)
    {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

}
