/*
 * Records a keep-alive time for a device. Both time_millis and time_text are long values set by
 * the constructor.
 */
package cyradex;

public class GL500MKeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;

    public GL500MKeepAlive(int deviceId, long time_millis, long time_text) {

        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
