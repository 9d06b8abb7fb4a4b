/*
 * Records one keep-alive from a device, with its time in millis and a second time value.
 */
package evsatia;

public class GV55KeepAlive{
    public int deviceId;
    public long time_millis;
    public long time_text;
    public GV55KeepAlive(int deviceId, long time_millis, long time_text){
        this.deviceId=deviceId;
        this.time_millis=time_millis;
        this.time_text=time_text;
    }
}
