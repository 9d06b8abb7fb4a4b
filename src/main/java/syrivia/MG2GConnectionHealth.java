/*
 * Records one status value for a device, with its time as milliseconds and as text; the
 * constructor sets all four fields.
 */
package syrivia;

public class MG2GConnectionHealth {
    
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;
    
    public MG2GConnectionHealth(int deviceId, String status, long time_millis, String time_text){
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
    
}
