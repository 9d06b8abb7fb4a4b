/*
 * Stores one device's configuration for an analog input: its min and max range, the event name it
 * reports, and whether it counts as an alert and in which category. The constructor copies every
 * argument straight into a field.
 */
package privevia;

public class GV500MAnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GV500MAnalogInputConfig(int id, int deviceId, int inputNumber, int min, int max, String eventName,
                                   boolean isAlertOrInfo, int alertCategory){
        this.id = id;
        this.deviceId = deviceId;
        this.input = inputNumber;
        this.minValue = min;
        this.maxValue = max;
        this.eventName = eventName;
        this.isAlert = isAlertOrInfo;
        this.alertCategory = alertCategory;

    }
}
