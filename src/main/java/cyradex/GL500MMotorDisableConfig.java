/*
 * Holds a device's motor disable setting and the state of the last command sent for it. The first
 * constructor stores a numeric statusOfLastCommand and the send time in millis. The second stores
 * a transaction id, a statusString, and both send and receive times as millis and as text.
 */
package cyradex;

public class GL500MMotorDisableConfig {
    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;

    public GL500MMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Adds the text form of the send time, which the first constructor does not set.
     */
    public void setStringLastCommand(String lastSentCommandTimeString) {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    /**
     * After this constructor statusOfLastCommand stays 0. After the first constructor,
     * statusString, transactionId and the receive times stay at their defaults.
     */
    public GL500MMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString,
                                  long lastSentCommandTimeMillis,
                                  String lastSentCommandTimeString, long receiveTimeMillis,
                                  String receiveTimeString) {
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
