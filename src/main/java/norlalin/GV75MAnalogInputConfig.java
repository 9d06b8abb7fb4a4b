/*
 * Carries the settings for one analog input of a device: a minValue and maxValue pair, an event
 * name and alert flags. The single constructor copies each argument unchanged into the matching
 * public field.
 */
package norlalin;

public class GV75MAnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GV75MAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
