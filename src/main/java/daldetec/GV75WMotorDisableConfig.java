/*
 * Tracks the engine cut-off state of a device and the last command sent for it. The first
 * constructor records an enabled value, a numeric status and the send time in millis. The text
 * form of that time is added afterwards through setStringLastCommand. The second constructor
 * records a full transaction instead, with a string status, the receive time and the username.
 */
package daldetec;

public class GV75WMotorDisableConfig {
    public int deviceId;
    public int enabled; //0 off, 1 means on and must be off, 2 means off and must be on
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String username;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;

    public GV75WMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;

    }

    /**
     * Needed after the first constructor, which leaves the text time null.
     */
    public void setStringLastCommand(String lastSentCommandTimeString) {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    public GV75WMotorDisableConfig(int deviceId, long transactionId, int requestCutOff, String transactionStatus, long sendTime, String sendTimeString, long receiveTime, String receiveTimeString, String username) {
        this.deviceId = deviceId;
        // The requested cut-off value goes into enabled, the same field the first constructor
        // fills.
        this.enabled = requestCutOff;
        this.statusString = transactionStatus;
        this.lastSentCommandTimeMillis = sendTime;
        this.lastSentCommandTimeString = sendTimeString;
        this.receiveTimeMillis = receiveTime;
        this.receiveTimeString = receiveTimeString;
        this.transactionId = transactionId;
        this.username = username;
    }
}
