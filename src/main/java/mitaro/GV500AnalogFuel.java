/*
 * Holds one fuel reading record: the raw readValue, percentage and liters, where and when it was
 * taken, a reserve flag, an event text and how much the level changed. The three constructors each
 * fill a different subset of the public fields. Any field a constructor does not set keeps the
 * Java default of 0, 0.0, false or null. percentage and liters are boxed Float and so can be null,
 * while changeLiters and changePercentage are primitive floats.
 */
package mitaro;

public class GV500AnalogFuel {

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    public int readValue;
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    public boolean isReserve;
    public String event;
    public float changeLiters;
    public float changePercentage;

    /**
     * Change-only form: deviceId, readValue, timestamps, location, speed and event stay at their
     * defaults, and isReserve is set to false explicitly.
     */
    public GV500AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        super();

        isReserve = false;

        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    /**
     * Reserve-status form: changeLiters and changePercentage stay 0.0, and deviceId and both
     * timestamps stay unset.
     */
    public GV500AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        super();

        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    /**
     * Complete form: its fifteen arguments set all fifteen fields the class declares.
     */
    public GV500AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters,
                           int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve,
                           String event, float changeLiters, float changePercentage){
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
