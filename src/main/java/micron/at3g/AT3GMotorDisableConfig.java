/*
 * Holds the motor-disable state of a device, with two constructors for two uses. One sets the
 * enabled flag, the numeric status of the last command and its send time. The other sets a status
 * string, a transaction id, and both the send and receive times as millis and text. Fields that
 * the chosen constructor skips stay at zero or null.
 */
package micron.at3g;

public class AT3GMotorDisableConfig {
    public int deviceId;
    public int enabled;
    public String statusString;
    public long lastSentCommandTimeMillis;
    public String lastSentCommandTimeString;
    public long receiveTimeMillis;
    public String receiveTimeString;
    public int statusOfLastCommand; //0 = ?, 1=sent, 2=success, 3=fail
    public long transactionId;

    public AT3GMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Fills the send-time text, which the four-argument constructor leaves null.
     */
    public void setStringLastCommand(String lastSentCommandTimeString) {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    public AT3GMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusString = statusString;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
        this.lastSentCommandTimeString = lastSentCommandTimeString;
        this.receiveTimeMillis = receiveTimeMillis;
        this.receiveTimeString = receiveTimeString;
        this.transactionId = transactionId;
    }
}
