package norlalin;

/**
 * State of one digital output plus the last command sent to change it.
 */
public class GV75MDigitalOutputConfig {
    public int id;
    public int deviceId;
    public String type;
    public int duration;
    /**
     * Defaults to 1 so an output built by the short constructor still toggles once.
     */
    int toggleTimes = 1;
    public int outputNumber;
    public int currentValue;
    public String value0Name;
    public String value1Name;
    public long transactionId;
    public String commandStatus;
    public long sendTimeMillis;
    public long receiveTimeMillis;

    //extra data
    public String currentValueName;
    public String sendTimeText;
    public String receiveTimeText;

    /**
     * Constructor to create digital output data from database
     * @param deviceId     - id of the device
     * @param outputNumber - output number for the digital output
     * @param type         - type of digital output
     * @param duration     - duration of pulse type digital output
     * @param toggleTimes  - number of times to toggle the digital output
     * @param currentValue - value of digital output
     * @param value0Name   - name of low digital output value
     * @param value1Name   - name of high digital output value
     */
    public GV75MDigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue,
                                    String value0Name, String value1Name, String commandStatus, long transactionId,
                                    long sendTimeMillis, long receiveTimeMillis) {
        // id is never set by either constructor and stays 0.
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.type = type;
        this.duration = duration;
        this.toggleTimes = toggleTimes;
        this.currentValue = currentValue;
        this.value0Name = value0Name;
        this.value1Name = value1Name;
        this.transactionId = transactionId;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }

    /**
     * For reporting a current value; type, duration and the value names stay unset, and
     * toggleTimes keeps 1.
     */
    public GV75MDigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName, String commandStatus, long sendTimeMillis, long receiveTimeMillis) {
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.currentValue = currentValue;
        this.currentValueName = currentValueName;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }
}
