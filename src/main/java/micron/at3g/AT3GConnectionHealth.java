/*
 * Records one connection status for a device, with its time kept both as a millisecond count and
 * as text.
 */
package micron.at3g;

public class AT3GConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public AT3GConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
