/*
 * Records a keep-alive time for a device; time_text is a long here, not a String.
 */
package micron.at3g;

public class AT3GKeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;
    public AT3GKeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
