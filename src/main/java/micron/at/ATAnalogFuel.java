/*
 * Holds one fuel-level reading as public fields, filled by one of three constructors that each set
 * a different subset of them. Fields a constructor leaves out keep Java defaults: zero for the
 * numeric primitives, null for the Float and String fields, and false for isReserve.
 */
package micron.at;

public class ATAnalogFuel {
    
    
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * percentage and liters are boxed Float values, so they can be null, unlike the primitive
     * changeLiters and changePercentage fields.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * Starts as false from this initializer; only the second and third constructors overwrite it.
     */
    public boolean isReserve = false;
    public String event;
    public float changeLiters;
    public float changePercentage;
    

    /**
     * Sets only the level and change amounts, so device, time, position and event fields stay at
     * their defaults.
     */
    public ATAnalogFuel(Float litters, Float percentage, float changeLiters, float changePercentage) {
        
        this.liters = litters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;

    }
    /**
     * Sets the reserve flag, level and raw read value, leaving the change amounts at zero.
     */
    public ATAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {

        this.isReserve = isReserve;
        this.liters = liters;
        this.percentage = percentage;
        this.readValue = readValue;

    }
    /**
     * Sets every field from its same-named argument.
     */
    public ATAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType
                        ,float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, 
                        float changePercentage) {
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
