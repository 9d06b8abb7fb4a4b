/*
 * Plain holder for one analog input rule of a device: the input number, its minValue to maxValue
 * range, the event name it maps to, and whether it raises an alert in a given category.
 */
package micron.at3g;

public class AT3GAnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public AT3GAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
