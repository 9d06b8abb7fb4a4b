/*
 * Holds a device's motor disable state and its last command. The first constructor takes a numeric
 * status into statusOfLastCommand and a send time, whose text setStringLastCommand adds later; the
 * second takes a transaction id, a status string, and send and receive times as milliseconds and
 * text. Fields a constructor skips keep Java defaults.
 */
package syrivia;

public class MG2GMotorDisableConfig {
    
    
    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;

    public MG2GMotorDisableConfig(int deviceId, int enabled, int status, long millisTime) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = status;
        this.lastSentCommandTimeMillis = millisTime;
    }

    public void setStringLastCommand(String timeString) {
        this.lastSentCommandTimeString = timeString;
    }

    public MG2GMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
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
