package daldetec;

/**
 * Contains information about the history of the connection to server. It is reported
 * when the device connects or disconnects from server
 */
public class GV75WConnectionHealth {
    /**
     * One connect or disconnect record; time is kept both as millis and as text.
     */
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    /**
     * Both time forms are stored as passed; nothing checks that they agree.
     */
    public GV75WConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
