/*
 * Holds a device's motor-disable command state, filled by one of two constructors that set
 * different subsets. The first constructor stores a numeric statusOfLastCommand and the sent time
 * in millis. Its sent-time text can be added later through setStringLastCommand. The second
 * constructor stores a string status, a transaction id, and sent and receive times as both millis
 * and text, but leaves statusOfLastCommand at zero.
 */
package micron.at;

public class ATMotorDisableConfig {

    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;

    /**
     * Leaves every string field null and transactionId and the receive time at zero.
     */
    public ATMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;

    }

    /**
     * Fills the sent-time text that the first constructor leaves null.
     */
    public void setStringLastCommand(String lastSentCommandTimeString) {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    /**
     * transactionId is the second parameter here, though it is declared as the last field.
     */
    public ATMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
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
