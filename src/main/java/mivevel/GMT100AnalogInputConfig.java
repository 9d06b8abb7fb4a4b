/*
 * Configuration for one analog input of a device: an input number, a min/max band, an event name,
 * and an alert flag with a category, all set once by the constructor.
 */
package mivevel;

public class GMT100AnalogInputConfig {

    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GMT100AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
        this.id=id;
        this.deviceId=deviceId;
        this.input=input;
        this.minValue=minValue;
        this.maxValue=maxValue;
        this.eventName=eventName;
        this.isAlert=isAlert;
        this.alertCategory=alertCategory;
    }
}
