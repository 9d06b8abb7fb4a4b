/*
 * Holds the setup and latest command state of one digital output of a device. The first
 * constructor fills the configuration (type, duration, toggle count, value names) along with the
 * command status, transaction id and times. The second fills a status view with the name of the
 * current value. Neither sets id, sendTimeText or receiveTimeText, so they stay 0 or null until
 * assigned.
 */
package elronex;

public class ST4340DigitalOutputConfig {
    public int id;
    public int deviceId;
    public String type;
    public int duration;
    /**
     * Unlike the other fields this one is package-private, and it defaults to 1. The second
     * constructor never sets it, so it stays 1 there.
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
    public String currentValueName;
    public String sendTimeText;
    public String receiveTimeText;


    public ST4340DigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis) {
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
     * In this status view, type, value0Name and value1Name stay null, while duration and
     * transactionId stay 0.
     */
    public ST4340DigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName,  String commandStatus, long sendTimeMillis, long receiveTimeMillis) {
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.currentValue = currentValue;
        this.currentValueName = currentValueName;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }
}
