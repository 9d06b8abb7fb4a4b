/*
 * Holds a device's motor-disable setting and its last command. Two constructors fill different
 * fields: the first sets a numeric statusOfLastCommand and send time, the second a statusString,
 * transaction id and send and receive times as millis and text. Fields the chosen constructor
 * skips keep their defaults.
 */
package torlevik;

public class TT8750PLUSMotorDisableConfig {
    public int deviceId, enabled, statusOfLastCommand;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis, transactionId, receiveTimeMillis;
    public String statusString, receiveTimeString;

    public TT8750PLUSMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Fills the text send time after the first constructor, which sets only the millis value; the
     * caller supplies the formatted string.
     */
    public void setStringLastCommand(String dateFormatted) {
        lastSentCommandTimeString = dateFormatted;
    }

    public TT8750PLUSMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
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
