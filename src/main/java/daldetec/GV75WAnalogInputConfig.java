package daldetec;

/**
 * One threshold rule for an analog input of a device.
 */
public class GV75WAnalogInputConfig {
    public int id;
    public int deviceId;
    public int input; //0: min 210 - max 2400
    /**
     * Inclusive bounds: a reading equal to minValue or maxValue already counts.
     */
    public int minValue; //If enabled, when equal smaller than this value, will report
    public int maxValue; //If enabled, when equal larger than this value, will report
    public String eventName;
    public boolean isAlert;
    public int alertCategory;

    /**
     * Argument order is id, deviceId, input; swapping the two ints compiles silently.
     */
    public GV75WAnalogInputConfig(int id, int deviceId,int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
