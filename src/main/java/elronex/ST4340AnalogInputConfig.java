/*
 * Links one analog input of a device to a raw range given by minValue and maxValue, an event name,
 * an alert flag and an alert category. The constructor copies every argument into its field.
 */
package elronex;

public class ST4340AnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;


    public ST4340AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
