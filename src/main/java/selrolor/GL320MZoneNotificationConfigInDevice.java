/*
 * Holds only the device, zone, arrive and leave values of a zone notification. The constructor
 * takes zoneId before arrive and leave.
 */
package selrolor;

public class GL320MZoneNotificationConfigInDevice {
    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    public GL320MZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
