/*
 * Holds a device's motor-disable setting and the state of the last command sent for it. Two
 * constructors fill different views: one takes a numeric status and the send time; the other takes
 * a transaction id, a status string, send and receive times both as long and as text, and the
 * username. The first leaves the text send time null until setStringLastCommand supplies it.
 */
package privevia;

public class GV500MMotorDisableConfig {
    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String username;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;

    public GV500MMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long sentTimeOfLastCommand){
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = sentTimeOfLastCommand;
    }


    /**
     * Lets callers add the text send time after using the first constructor.
     */
    public void setStringLastCommand(String value){
        this.lastSentCommandTimeString = value;
    }

    public GV500MMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString,
                                    long lastSentCommandTimeMillis, String lastSentCommandTimeString,
                                    long receiveTimeMillis, String receiveTimeString, String username){
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusString = statusString;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
        this.lastSentCommandTimeString = lastSentCommandTimeString;
        this.receiveTimeMillis = receiveTimeMillis;
        this.receiveTimeString = receiveTimeString;
        this.transactionId = transactionId;
        this.username = username;
    }


}
