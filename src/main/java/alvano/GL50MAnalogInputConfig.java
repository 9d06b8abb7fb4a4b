/*
 * Holds one analog input rule for a device: the input number, min and max values, an event name,
 * and an alert flag with its category; minDataSent and maxDataSent are stored as minValue and
 * maxValue.
 */
package alvano;

public class GL50MAnalogInputConfig {

    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GL50MAnalogInputConfig(int id, int deviceId, int input, int minDataSent, int maxDataSent, String eventName, boolean alert, int category) {
        super();
        this.id = id;
        this.deviceId = deviceId;
        this.input = input;
        this.minValue = minDataSent;
        this.maxValue = maxDataSent;
        this.eventName = eventName;
        this.isAlert = alert;
        this.alertCategory = category;
    }

}
