package daldetec;

/**
 * Contains info about GTINF messages, which are received at each ping interval time,
 * to know how far a device is located, its current charge, and other stats
 */
public class GV75WKeepAlive {
    /**
     * One GTINF keep alive timestamp for a device.
     */
    public int deviceId;
    public long time_millis;
    /**
     * time_text is a long, not a String, unlike the other records.
     */
    public long time_text;

    public GV75WKeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}
