/*
 * Records a device's connection status at one moment, with the time stored both as milliseconds
 * and as text.
 */
package aldedor;

public class GL300ConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;
    
    public GL300ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
