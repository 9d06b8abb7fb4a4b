/*
 * Records a keep-alive for a device with two long time values, set once by the constructor.
 */
package torlevik;

public class TT8750PLUSKeepAlive {
    public int deviceId;
    public long time_millis, time_text;

    public TT8750PLUSKeepAlive(int deviceId, long time_millis, long time_text){
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }

}
