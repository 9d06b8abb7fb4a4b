/*
 * Holds one fuel-level reading from a device's analog input: the raw value, its percentage and
 * liter conversions, the change from a prior reading, and the time and position of the report.
 * Three constructors serve different uses. The first carries only the converted amounts and their
 * changes, the second carries the reserve flag with the amounts and raw value, and the third sets
 * every field. Any field a constructor does not take keeps its Java default: 0, null or false.
 */
package evsatia;

public class GV55AnalogFuel{
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so a conversion that is not used can be null rather than 0.
     */
    public Float percentage, liters; // if null, not used
    public int locationType; // Location type: 0 or 2: current location. 1: last fixed location, shown as 0,0. not full location if 1 or 2.
    public float latitude, longitude; // not valid if locationType is 1.
    public String speed;
    public int bearing; // not valid if locationType is 1.
    /**
     * Stays false unless the reserve or full constructor sets it.
     */
    public boolean isReserve=false;
    public String event;
    public float changeLiters, changePercentage;
    /**
     * Builds a change-only record, so deviceId, the times, location, speed and event stay at 0 or
     * null.
     */
    public GV55AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage){
        this.liters=liters;
        this.percentage=percentage;
        this.changeLiters=changeLiters;
        this.changePercentage=changePercentage;
    }
    public GV55AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue){
        this.isReserve=isReserve;
        this.liters=liters;
        this.percentage=percentage;
        this.readValue=readValue;
    }
    public GV55AnalogFuel(int deviceId,
                          long timeDateMillis,
                          String timeDateText,
                          int readValue,
                          Float percentage,
                          Float liters,
                          int locationType,
                          float latitude,
                          float longitude,
                          String speed,
                          int bearing,
                          boolean isReserve,
                          String event,
                          float changeLiters, float changePercentage){
        this.deviceId=deviceId;
        this.timeDateMillis=timeDateMillis;
        this.timeDateText=timeDateText;
        this.readValue=readValue;
        this.percentage=percentage;
        this.liters=liters;
        this.locationType=locationType;
        this.latitude=latitude;
        this.longitude=longitude;
        this.speed=speed;
        this.bearing=bearing;
        this.isReserve=isReserve;
        this.event=event;
        this.changeLiters=changeLiters;
        this.changePercentage=changePercentage;
    }
}
