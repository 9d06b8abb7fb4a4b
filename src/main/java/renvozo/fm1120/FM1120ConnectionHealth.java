/*
 * Records a device's connection status at one moment. The time is kept both as millis and as text,
 * and the two are not checked against each other.
 */
package renvozo.fm1120;

public class FM1120ConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public FM1120ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
