/*
 * Records a connection status of a device at one moment, keeping the time both as a long and as
 * text.
 */
package elronex;

public class ST4340ConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public ST4340ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;

    }
}
