/*
 * Records one keep-alive received from a device, with two time values.
 */
package aldedor;

public class GL300KeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;
    
    public GL300KeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
