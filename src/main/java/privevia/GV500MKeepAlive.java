/*
 * Records a keep-alive from a device; both time fields are long values copied unchanged.
 */
package privevia;

public class GV500MKeepAlive {
    public int deviceId;
    public long time_millis;
    public long time_text;

    public GV500MKeepAlive(int deviceId, long time_millis, long time_text){
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
