/*
 * Minimal record of the arrive and leave flags for one zone on one device; note the constructor
 * takes zoneId before arrive.
 */
package norlalin;

public class GV75MZoneNotificationConfigInDevice {
    public int deviceId;
    public int arrive;
    public int leave;

    public int zoneId;

    public GV75MZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
