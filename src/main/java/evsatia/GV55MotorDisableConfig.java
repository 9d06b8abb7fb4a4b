package evsatia;

public class GV55MotorDisableConfig{
    /**
     * The value is inverted: 1 means the motor is disabled.
     */
    public int deviceId, enabled; // Enabled field: 0 or 1; 0 means the motor is enabled; 1 means motor is disabled and cut fuel notice.
    public String lastSentCommandTimeString; // for javascript
    public long lastSentCommandTimeMillis; // for both devices, via SMS and via server
    public int statusOfLastCommand;
    public String username; // for devices with server response
    public String receiveTimeString; // for javascript
    public long receiveTimeMillis; // for devices with server response
    public String statusString;
    public long transactionId; // for devices with server response

    /**
     * SMS form. transactionId, statusString, username and the receive fields stay at their
     * defaults.
     */
    public GV55MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
        this.deviceId=deviceId;
        this.enabled=enabled;
        this.statusOfLastCommand=statusOfLastCommand;
        this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
    }
    /**
     * Fills in the display text that the SMS constructor leaves null.
     */
    public void setStringLastCommand(String lastSentCommandTimeString){
        this.lastSentCommandTimeString = lastSentCommandTimeString;
    }
    /**
     * Server form. statusOfLastCommand stays 0, and status is carried as statusString instead.
     */
    public GV55MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString, String username){
        // for devices with server response
        this.deviceId=deviceId;
        this.enabled=enabled;
        this.statusString=statusString;
        this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
        this.lastSentCommandTimeString=lastSentCommandTimeString;
        this.receiveTimeMillis=receiveTimeMillis;
        this.receiveTimeString=receiveTimeString;
        this.transactionId=transactionId;
        this.username=username;
    }
}
