/*
 * Records one connection status for a device at a point in time, kept both as a long and as text.
 */
package privevia;

public class GV500MConnectionHealth {
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public GV500MConnectionHealth(int deviceId, String status, long time_millis, String time_text){
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
