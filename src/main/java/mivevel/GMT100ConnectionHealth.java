/*
 * Snapshot of a device's connection status string, with its time kept both as a long millisecond
 * value and as text.
 */
package mivevel;

public class GMT100ConnectionHealth {

    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public GMT100ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId=deviceId;
        this.status=status;
        this.time_millis=time_millis;
        this.time_text=time_text;
    }
}
