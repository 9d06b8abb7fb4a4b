/*
 * Carries one analog input's configuration for a device: the input number, a minValue to maxValue
 * range, an event name, and whether it raises an alert and in which category, all set once by the
 * constructor.
 */
package torlevik;

public class TT8750PLUSAnalogInputConfig {
    public int id, deviceId, input, minValue, maxValue;
    public boolean isAlert;
    public String eventName;
    public int alertCategory;

    public TT8750PLUSAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
