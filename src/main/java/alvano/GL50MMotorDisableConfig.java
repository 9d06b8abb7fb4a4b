/*
 * Tracks a device's motor-disable setting and its last command. The first constructor stores a
 * numeric command status and a send time, and setStringLastCommand adds that time as text. The
 * second constructor stores a text status, a transaction id, and send and receive times.
 */
package alvano;

public class GL50MMotorDisableConfig {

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
     * Leaves statusString, the receive times and transactionId at their defaults.
     */
    public GL50MMotorDisableConfig(int deviceId, int enabled, int commandStatus, long timeInMillis) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = commandStatus;
        this.lastSentCommandTimeMillis = timeInMillis;
    }

    public void setStringLastCommand(String time) {
        this.lastSentCommandTimeString = time;
    }

    public GL50MMotorDisableConfig(int deviceId, long transactionId, int enabled, String status,
                                   long timeSentMillis, String timeSentString, long receiveTime, String receiveTimeString) {

        // Leaves statusOfLastCommand at 0; here only statusString carries the status.
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusString = status;
        this.lastSentCommandTimeMillis = timeSentMillis;
        this.lastSentCommandTimeString = timeSentString;
        this.receiveTimeMillis = receiveTime;
        this.receiveTimeString = receiveTimeString;
        this.transactionId = transactionId;

    }

}
