/*
 * Holds the device, zone and arrive/leave flags of a zone notification as four public ints.
 */
package daldetec;

public class GV75WZoneNotificationConfigInDevice {

    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    /**
     * zoneId is the second parameter, ahead of arrive and leave, although it is the last field
     * declared.
     */
    public GV75WZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
