/*
 * Holds one analog input's configuration for a device: the input number, minValue and maxValue, an
 * event name and alert settings. The constructor copies all eight arguments without checking that
 * minValue is at most maxValue.
 */
package micron.at;

public class ATAnalogInputConfig {

    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public ATAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
        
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
