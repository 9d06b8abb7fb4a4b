/*
 * Holds the state of one digital output on a device and the last command that changed it. The
 * first constructor fills the output's definition (type, duration, toggle count, and names for
 * values 0 and 1) along with the command's transaction id, status, and send and receive times. The
 * second fills only the current value and its name, plus the command status and times. Neither
 * constructor sets id or the text time fields.
 */
package privevia;

public class GV500MDigitalOutputConfig {
    public int id;
    public int deviceId;
    public String type;
    public int duration;
    /**
     * Has package access; the second constructor leaves it at 1, while the first overwrites it.
     */
    int toggleTimes = 1; //1 by default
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

    public GV500MDigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes,
                                   int currentValue, String value0Name, String value1Name, String commandStatus,
                                   long transactionId, long sendTimeMillis, long receiveTimeMillis){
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

    public GV500MDigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName,
                                     String commandStatus, long sendTimeMillis, long receiveTimeMillis){
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.currentValue = currentValue;
        this.currentValueName = currentValueName;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;

    }

}
