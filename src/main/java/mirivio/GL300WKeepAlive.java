/*
 * Records a device keep-alive at one moment; time_text is a long here, just like time_millis.
 */
package mirivio;

public class GL300WKeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;

    public GL300WKeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
