package norlalin;

/**
 * Motor disable setting and the state of its last enable or disable command.
 */
public class GV75MMotorDisableConfig
{
    public int deviceId;
    public int enabled;
    /**
     * Set only by the database constructor; the message constructor uses statusString instead.
     */
    public int statusOfLastCommand;
    public long lastSentCommandTimeMillis;

    /**
     * The following attributes refer to receiving answer for a command
     */
    public long transactionId;
    public String statusString;
    public String lastSentCommandTimeString;
    public long receiveTimeMillis;
    public String receiveTimeString;
    public String username;

    /**
     * For creating configuration from database
     * @param deviceId - device id
     * @param enabled - if enabled motor disable
     * @param statusOfLastCommand - status of motor disable
     * @param lastSentCommandTimeMillis - timestamap of command sent in the system
     */
    public GV75MMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis)
    {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * After calling the prior constructor, start a new method to set the text of last disable/enable motor message
     * @param lastSentCommandTimeString - disable/enable motor command time of last sent of that command in string format
     */
    public void setStringLastCommand(String lastSentCommandTimeString)
    {
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }

    /**
     * For creating the configuration of motor engine based on received enable/disable motor engine message
     */
    public GV75MMotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString,
                                   long lastSentCommandTimeMillis, String lastSentCommandTimeString,
                                   long receiveTimeMillis, String receiveTimeString, String username)
    {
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
