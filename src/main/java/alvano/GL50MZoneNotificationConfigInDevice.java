/*
 * Minimal zone notification record; the constructor takes zoneId second, before arrive and leave,
 * unlike the field order.
 */
package alvano;

public class GL50MZoneNotificationConfigInDevice {

    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    public GL50MZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId=deviceId;
        this.arrive=arrive;
        this.leave=leave;
        this.zoneId=zoneId;
    }

}
