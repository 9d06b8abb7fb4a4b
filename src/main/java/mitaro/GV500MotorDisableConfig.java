/*
 * Tracks a device's motor disable setting and the last command sent for it. Two constructors fill
 * different fields. The first stores a numeric statusOfLastCommand and the send time in millis,
 * and setStringLastCommand can add the text form of that time later. The second carries
 * statusString, transactionId, and both send and receive times as millis and text.
 */
package mitaro;

public class GV500MotorDisableConfig {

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
     * Leaves every String field null and transactionId at 0.
     */
    public GV500MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
        super();

        this.deviceId = deviceId;
        this.enabled = enabled;
        this.statusOfLastCommand = statusOfLastCommand;
        this.lastSentCommandTimeMillis = lastSentCommandTimeMillis;
    }

    /**
     * Sets only the text send time; lastSentCommandTimeMillis is left unchanged.
     */
    public void setStringLastCommand(String value){
        lastSentCommandTimeString = value;
    }

    /**
     * statusOfLastCommand stays 0 here, because the status arrives as statusString instead.
     */
    public GV500MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis,
                                  String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString) {
        super();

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
