/*
 * Fuel reading record with three constructors for different uses: liters and percentage with their
 * change values, a reserve flag with a raw read value, and a full row that adds time, position,
 * speed, bearing and event. Fields a constructor does not take keep Java defaults.
 */
package mivevel;

public class GMT100AnalogFuel {

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * percentage and liters are boxed Float, so unlike the other numeric fields they hold null
     * when a caller passes null.
     */
    public Float percentage;
    public Float liters;
    public int locationType;
    public float latitude;
    public float longitude;
    public String speed;
    public int bearing;
    /**
     * Defaults to false, so objects built by the first constructor report isReserve as false.
     */
    public boolean isReserve=false;
    public String event;
    public float changeLiters;
    public float changePercentage;

    public GMT100AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters=liters;
        this.percentage=percentage;
        this.changeLiters=changeLiters;
        this.changePercentage=changePercentage;
    }

    public GMT100AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
        this.isReserve=isReserve;
        this.liters=liters;
        this.percentage=percentage;
        this.readValue=readValue;
    }

    public GMT100AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
