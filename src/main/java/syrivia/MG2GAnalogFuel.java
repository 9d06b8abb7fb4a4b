/*
 * Holds one fuel reading as plain public fields, set by one of three constructors. Each
 * constructor sets only the fields it takes, and every other field keeps its Java default (0,
 * false or null), so a reader must know which constructor built an instance before trusting a
 * field. percentage and liters are boxed Float and may be null, while changeLiters and
 * changePercentage are primitives and default to 0.
 */
package syrivia;

public class MG2GAnalogFuel {
    
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed, so it can hold null, unlike the primitive change fields below.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * Starts false; only the second and the full constructor assign it.
     */
    public boolean isReserve = false;
    public String event;
    public float changeLiters;
    public float changePercentage;
    
    /**
     * Sets just the level and change values; device, time and position fields stay at 0 or null.
     */
    public MG2GAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage){
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
        
    }

    /**
     * Sets the reserve flag, the level and the raw readValue; the change fields stay 0.
     */
    public MG2GAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;
    }

    /**
     * Copies every argument to the field of the same name, so every field is set.
     */
    public MG2GAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
