/*
 * Holds one configured analog input for a device: the input number, a minValue and maxValue pair,
 * the event name to report, and whether it raises an alert of a given category. The constructor
 * copies each argument into its field.
 */
package cyradex;

public class GL500MAnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GL500MAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue,
                                 String eventName, boolean isAlert, int alertCategory) {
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
