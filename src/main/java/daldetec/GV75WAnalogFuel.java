/*
 * Holds one fuel reading taken from an analog input as a plain record with public mutable fields
 * and no logic. The three constructors fill different subsets of the fields. One covers a refill,
 * with the change in liters and percentage. One covers a reserve-tank activation, with the raw
 * read value. The last sets every field. Fields a constructor leaves out keep Java defaults: zero,
 * false, or null for the Float and String fields.
 */
package daldetec;

/**
 * Contains the fuel data from the analog reading
 */
public class GV75WAnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so percentage and liters can be null, while the primitive changeLiters and
     * changePercentage default to 0.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * Starts false; only the reserve and full constructors change it.
     */
    public boolean isReserve=false;
    public String event;

    public float changeLiters;
    public float changePercentage;

    //Constructor para cuando es una carga de combustible
    public GV75WAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    //Constructor para cuando es una activación de tanque de reserva
    public GV75WAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public GV75WAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage,
                           Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
