/*
 * Records one keep-alive of a device, holding time_millis and time_text, both as longs.
 */
package elronex;

public class ST4340KeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;

    public ST4340KeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
