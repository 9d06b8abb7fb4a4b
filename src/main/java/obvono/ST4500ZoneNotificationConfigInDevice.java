package obvono;

/**
 * Keeps the device, zone and arrive/leave flags of a zone notification, without any contact or
 * schedule data.
 */
public class ST4500ZoneNotificationConfigInDevice {

    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    /**
     * zoneId is the second parameter, although it is declared as the last field.
     */
    public ST4500ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
