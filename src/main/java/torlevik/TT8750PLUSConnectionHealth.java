/*
 * Records one connection status for a device at a moment given both as a millisecond long and as
 * text, set once by the constructor.
 */
package torlevik;

public class TT8750PLUSConnectionHealth {
    public int deviceId;
    public String status, time_text;
    public long time_millis;

    public TT8750PLUSConnectionHealth(int deviceId, String status, long time_millis,  String time_text ) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }

}
