/*
 * Holds one fuel reading taken from an analog input of a device, with its time, position, speed,
 * bearing, event, reserve flag and the change in liters and percent. Each of the three
 * constructors fills a different subset of fields. Fields a constructor skips keep Java defaults:
 * 0, null or false. isReserve is an exception and stays false through its initializer.
 */
package elronex;

public class ST4340AnalogFuel {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * percentage and liters are boxed Float, so they can hold null. changeLiters and
     * changePercentage are primitive and read 0 when unset.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    public boolean isReserve=false;
    public String event;
    public float changeLiters;
    public float changePercentage;


    /*Lecture of average fuel*/
    public ST4340AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage){
        // Only the levels and changes are set here, so readValue is 0, isReserve false, and
        // deviceId, time and position stay at defaults.
        this.liters=liters;
        this.percentage=percentage;
        this.changeLiters=changeLiters;
        this.changePercentage=changePercentage;
    }

    /*For the summary*/
    public ST4340AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve=isReserve;
        this.liters=liters;
        this.percentage=percentage;
        this.readValue=readValue;
    }

    public ST4340AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
