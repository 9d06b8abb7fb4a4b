/*
 * Tracks the motor disable state for a device and its last command. The first constructor records
 * a numeric status and send time, and setStringLastCommand can add the text form of that time. The
 * second fills the text status, both times in both forms, the transaction id and the user name.
 */
package renvozo.fm1120;

public class FM1120MotorDisableConfig {
    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String username;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    /**
     * transactionId, username and the receive fields are set only by the second constructor.
     */
    public long transactionId;

    /**
     * Leaves all string fields null, and leaves transactionId and receiveTimeMillis at 0.
     */
    public FM1120MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis)
    {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Writes only the text form. lastSentCommandTimeMillis is not touched, so the caller must pass
     * a date that matches it.
     */
    public void setStringLastCommand(String date)
    {
        this.lastSentCommandTimeString = date;
    }

    /**
     * Text status constructor: fills statusString, so the int statusOfLastCommand field stays 0.
     */
    public FM1120MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username)
    {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusString = statusString;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
        this.lastSentCommandTimeString = lastSentCommandTimeString;
        this.receiveTimeMillis = receiveTimeMillis;
        this.receiveTimeString = receiveTimeString;
        this.username = username;
        this.transactionId = transactionId;
    }
}
