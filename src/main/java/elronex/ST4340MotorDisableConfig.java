/*
 * Holds the motor disable state of a device and the last command sent for it: status, send and
 * receive times as milliseconds and text, transaction id and username. The short constructor takes
 * a numeric status and send time; setStringLastCommand can then add the text time. The long
 * constructor takes a status string and the other fields, and leaves statusOfLastCommand at 0.
 */
package elronex;

/**
 * This class represents the Motor Disable configuration settings for a device
 */
public class ST4340MotorDisableConfig {
    /*The id of the device*/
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

    /**
     * Standard constructor
     */
    public ST4340MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Sets only the text form of the send time and leaves lastSentCommandTimeMillis unchanged, so
     * the caller must keep the two in step.
     */
    public void setStringLastCommand(String lastSentCommandTimeString) {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    public ST4340MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username) {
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
