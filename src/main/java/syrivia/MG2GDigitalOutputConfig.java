/*
 * Describes a digital output and the last command sent to it, with send and receive times in
 * milliseconds. Two constructors cover two uses: one takes the output's type, duration, toggle
 * count and names for values 0 and 1, the other only the current value and its name. Fields a
 * constructor does not take stay at Java defaults.
 */
package syrivia;

public class MG2GDigitalOutputConfig {
    public int id;
    public int deviceId;
    public String type;
    public int duration;
    /**
     * Package-private and starts at 1, a value only the first constructor overwrites.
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
    
    public MG2GDigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis){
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
    public String currentValueName;
    /**
     * Neither constructor sets the two text time fields; they stay null unless assigned directly.
     */
    public String sendTimeText;
    public String receiveTimeText;
    public MG2GDigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName, String commandStatus, long sendTimeMillis, long receiveTimeMillis){
        this.deviceId = deviceId;
        this.outputNumber = outputNumber;
        this.currentValue = currentValue;
        this.currentValueName = currentValueName;
        this.commandStatus = commandStatus;
        this.sendTimeMillis = sendTimeMillis;
        this.receiveTimeMillis = receiveTimeMillis;
    }
    
}
