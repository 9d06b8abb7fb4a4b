/*
 * Describes one configured analog input of a device: which input, the minValue to maxValue band,
 * the event name tied to it, and whether it raises an alert of the given category. The constructor
 * copies all eight arguments into public fields without checking them.
 */
package mitaro;

public class GV500AnalogInputConfig {

    public int id;
    public int deviceId;
    public int input;
    public int minValue;
    public int maxValue;
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    public GV500AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue,
                                  String eventName, boolean isAlert, int alertCategory){
        super();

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
