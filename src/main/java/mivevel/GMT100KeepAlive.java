/*
 * Keep-alive record holding a device id and two long time values set by the constructor.
 */
package mivevel;

public class GMT100KeepAlive {

    public int deviceId;
    public long time_millis;
    public long time_text;

    public GMT100KeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId=deviceId;
        this.time_millis=time_millis;
        this.time_text=time_text;
    }
}
