/*
 * Holds one rule for a device's analog input: the raw range from minValue to maxValue, the event
 * name it maps to, and whether it raises an alert in alertCategory or is only logged.
 */
package evsatia;

public class GV55AnalogInputConfig{
    public int id, deviceId, input, minValue, maxValue;
    public String eventName;
    public boolean isAlert;// alert or log
    public int alertCategory; // for alerts
    public GV55AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory){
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
