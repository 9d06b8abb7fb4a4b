/*
 * Holds one digital output's setup and the state of the last command sent to it. The first
 * constructor carries the configured type, duration, toggle count and names for values 0 and 1.
 * The second carries only the current value, its name and command timing. id, sendTimeText and
 * receiveTimeText are set by neither constructor and must be assigned directly.
 */
package renvozo.fm1120;

public class FM1120DigitalOutputConfig {

    public int id;
    public int deviceId;
    public String type;
    public int duration;
    /**
     * Package-private, with default 1. The first constructor overwrites it, and the second leaves
     * it at 1.
     */
    int toggleTimes = 1;
    public int outputNumber;
    public int currentValue;
    public String value0Name;
    public String value1Name;
    /**
     * transactionId is set only by the first constructor, so it is 0 for objects built with the
     * second.
     */
    public long transactionId;
    public String commandStatus;
    public long sendTimeMillis;
    public long receiveTimeMillis;
    public String currentValueName;
    public String sendTimeText;
    public String receiveTimeText;

    /**
     * Does not set currentValueName, even though it receives value0Name and value1Name.
     */
    public FM1120DigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis) {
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
     * type, duration, value names and transactionId stay at defaults here.
     */
    public FM1120DigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName, String commandStatus, long sendTimeMillis, long receiveTimeMillis) {
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.currentValue = currentValue;
        this.currentValueName = currentValueName;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }
}
