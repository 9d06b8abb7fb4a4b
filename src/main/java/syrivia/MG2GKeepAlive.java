/*
 * Records a device's keep-alive time; both time fields are long and are set by the one
 * constructor.
 */
package syrivia;

public class MG2GKeepAlive {
    
    public int deviceId;
    public long time_millis;
    public long time_text;
    
    public MG2GKeepAlive(int deviceId, long time_millis, long time_text){
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
    
}
