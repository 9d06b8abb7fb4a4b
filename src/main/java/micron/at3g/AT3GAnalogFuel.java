package micron.at3g;

/**
 * Record of one fuel-level reading. Each constructor fills only its own subset of fields, so the
 * rest keep Java defaults: null for the Float and String fields, 0 for the numbers.
 */
public class AT3GAnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so null can mean the value was not given, unlike the primitive change fields.
     */
    public Float percentage;
    public Float liters;
    /*
    0-just liters/percentage
    1-liters/percentage and location (gps/lbs)
     */
    public int locationType; //0 - 6
    public float latitude; //can be also LON from LBS or empty for GPS
    public float longitude; //can be also LAT from LBS or empty for GPS
    public String speed; //empty for LBS
    public int bearing; //empty for LBS
    public boolean isReserve = false;

    public String event; //can be change or no change

    /**
     * Change fields are set only by the second and full constructors; after the first constructor
     * they stay 0.
     */
    public float changeLiters;
    public float changePercentage;

    /**
     * Leaves deviceId, time and location at their defaults; callers must set them if needed.
     */
    public AT3GAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public AT3GAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    public AT3GAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
