/*
 * Holds the device id, zone id and the arrive and leave alert-mode ints, the subset of a zone rule
 * with no recipients, schedule or zone object.
 */
package melvabex;

public class GL300MZoneNotificationConfigInDevice {
    public int deviceId;
    public int zoneId;
    public int arrive;	//Alert Mode
    public int leave;	//Alert Mode

    public GL300MZoneNotificationConfigInDevice(int deviceId, int zoneId,
                                         int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
