/*
 * Tracks the state of a motor disable command for a device. Two constructors fill different
 * fields: one sets the numeric status and send time, the other a status string, a transaction id,
 * and both send and receive times in millis and text. Fields a constructor does not take keep Java
 * defaults.
 */
package mivevel;

public class GMT100MotorDisableConfig {

    public int deviceId;
    public int enabled;
    public String lastSentCommandTimeString;
    public long lastSentCommandTimeMillis;
    public int statusOfLastCommand;
    public String receiveTimeString;
    public long receiveTimeMillis;
    public String statusString;
    public long transactionId;


    public GMT100MotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis){
        this.deviceId=deviceId;
        this.enabled=enabled;
        this.statusOfLastCommand=statusOfLastCommand;
        this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
    }

    /**
     * The only way to fill the send time text after the short constructor, which leaves it null.
     */
    public void setStringLastCommand(String lastSentCommandTimeString){
        this.lastSentCommandTimeString=lastSentCommandTimeString;
    }

    public GMT100MotorDisableConfig(int deviceId, long transactionId, int enabled, String statusString, long lastSentCommandTimeMillis, String lastSentCommandTimeString, long receiveTimeMillis, String receiveTimeString){
        this.deviceId=deviceId;
        this.enabled=enabled;
        this.statusString=statusString;
        this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
        this.lastSentCommandTimeString=lastSentCommandTimeString;
        this.receiveTimeMillis=receiveTimeMillis;
        this.receiveTimeString=receiveTimeString;
        this.transactionId=transactionId;
    }
}
