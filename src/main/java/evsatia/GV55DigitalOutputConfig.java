/*
 * Holds the state of a device's digital output together with the last command sent to it. The
 * first constructor builds a full definition: type, duration and toggle count, the current value
 * and a name for each of values 0 and 1, and the command's transaction id, status and send and
 * receive times. The second builds a status view that holds a single name for the current value
 * instead of both value names.
 */
package evsatia;

public class GV55DigitalOutputConfig{
    public int id, deviceId;
    public String type;
    public int duration;
    /**
     * Starts at 1, so the status-view constructor leaves it at 1 rather than 0.
     */
    int toggleTimes=1;
    public int outputNumber;
    public int currentValue;
    public String value0Name, value1Name;
    public long transactionId;
    public String commandStatus; // (waiting, created, sending, sent, responded)
    public long sendTimeMillis, receiveTimeMillis;
    public String currentValueName;
    public String sendTimeText, receiveTimeText;
    public GV55DigitalOutputConfig(int deviceId, int outputNumber, String type, int duration, int toggleTimes, int currentValue, String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis){
        this.deviceId=deviceId;
        this.outputNumber=outputNumber;
        this.type=type;
        this.duration=duration;
        this.toggleTimes=toggleTimes;
        this.currentValue=currentValue;
        this.value0Name=value0Name;
        this.value1Name=value1Name;
        this.transactionId=transactionId;
        this.commandStatus=commandStatus;
        this.sendTimeMillis=sendTimeMillis;
        this.receiveTimeMillis=receiveTimeMillis;
    }
    public GV55DigitalOutputConfig(int deviceId, int outputNumber, int currentValue, String currentValueName, String commandStatus, long sendTimeMillis, long receiveTimeMillis){
        this.deviceId=deviceId;
        this.outputNumber=outputNumber;
        this.currentValue=currentValue;
        this.currentValueName=currentValueName;
        this.commandStatus=commandStatus;
        this.sendTimeMillis=sendTimeMillis;
        this.receiveTimeMillis=receiveTimeMillis;
    }
}
