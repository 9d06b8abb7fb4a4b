/*
 * Holds the setup and latest command state of one digital output. The setup is its fixed or toggle
 * type, duration, toggle count and the labels for values 0 and 1. The command state is the
 * transaction id, the status and the send and receive times. The two constructors fill different
 * subsets of these.
 */
package daldetec;

public class GV75WDigitalOutputConfig {
    public int id;
    public int deviceId;
    public String type; //Fixed or toggle
    public int duration; //Time to be ON if fixed or switched if toggle
    /**
     * Package-private and starts at 1; only the first constructor replaces it, so objects built by
     * the second keep 1.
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
    /**
     * Only the second constructor sets currentValueName; neither sets sendTimeText or
     * receiveTimeText, which stay null until assigned directly.
     */
    public String currentValueName;
    public String sendTimeText;
    public String receiveTimeText;

    public GV75WDigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis) {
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
     * Short form for a command result: type, duration, the value labels and transactionId keep
     * their defaults.
     */
    public GV75WDigitalOutputConfig(int idDevice, int output, int value, String currentValueName, String status, long sendTimeMillis, long receivedTimeMillis) {
        this.deviceId = idDevice;
        this.outputNumber = output;
        this.currentValue = value;
        this.currentValueName = currentValueName;
        this.commandStatus = status;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receivedTimeMillis;
    }
}
