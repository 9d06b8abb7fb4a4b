/*
 * Carries the settings of one analog input on one device: its range, an event name and alert
 * settings, all copied from the constructor unchanged.
 */
package renvozo.fm1120;

public class FM1120AnalogInputConfig {
    public int id;
    public int deviceId;
    public int input;
    /**
     * minValue and maxValue are stored as given. Nothing here checks that minValue is not above
     * maxValue.
     */
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public FM1120AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory)
    {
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
