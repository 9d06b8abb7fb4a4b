/*
 * Marks one keep-alive from a device, storing time_millis and time_text both as longs exactly as
 * passed.
 */
package mitaro;

public class GV500KeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;

    public GV500KeepAlive(int deviceId, long time_millis, long time_text){
        super();
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
