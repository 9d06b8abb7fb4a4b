/*
 * Records a device id with two long time values, both stored exactly as passed.
 */
package renvozo.fm1120;

public class FM1120KeepAlive {

    public int deviceId;
    public long time_millis;
    public long time_text;

    public FM1120KeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }

}
