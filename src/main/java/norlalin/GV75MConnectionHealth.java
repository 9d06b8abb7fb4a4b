/*
 * Records one connection status of a device at a moment, stored both as a millisecond count and as
 * text, which the constructor does not check against each other.
 */
package norlalin;

public class GV75MConnectionHealth
{
    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public GV75MConnectionHealth(int deviceId, String status, long time_millis, String time_text)
    {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
