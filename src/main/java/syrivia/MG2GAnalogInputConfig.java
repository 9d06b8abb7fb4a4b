/*
 * Holds one analog input's configured range, event name and alert settings as public fields, all
 * set once by the single constructor, which copies each argument to the field of the same name.
 */
package syrivia;

public class MG2GAnalogInputConfig {
    
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;
    
    public MG2GAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory){
        this.id = id;
        this.deviceId = deviceId;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.eventName = eventName;
        this.isAlert = isAlert;
        this.alertCategory = alertCategory;
    }
    
}
