/*
 * Holds one fuel-level reading from an analog input, together with the time, position, motion and
 * event data that came with it. Three constructors fill different subsets: a change record with
 * liters, percentage and their deltas; a level record with the raw read value and the reserve
 * flag; and a full record that sets every field. Fields a constructor does not set keep Java
 * defaults of zero, false or null.
 */
package privevia;

public class GV500MAnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so a level can be null, unlike the primitive change fields.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * Starts false, so only the second and third constructors can mark a reading as reserve.
     */
    public boolean isReserve = false;
    public String event;
    public float changeLiters;
    public float changePercentage;

    public GV500MAnalogFuel(Float liters, Float percentage, float changeInLiters, float changeInPercentage){
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeInLiters;
        this.changePercentage = changeInPercentage;
    }

    public GV500MAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue){
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    public GV500MAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage,
                            Float liters, int locationType, float latitude, float longitude, String speed, int bearing,
                            boolean isReserve, String event, float changeLiters, float changePercentage){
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
