/*
 * Records a device's connection status string at one moment, given both as milliseconds and as
 * text; nothing ties the two forms together.
 */
package mirivio;

public class GL300WConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public GL300WConnectionHealth(int deviceId, String status,
                                   long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
