/*
 * Holds a device id, a zone id and the arrive and leave values for that pair.
 */
package oigo.ar2g;

public class AR2GZoneNotificationConfigInDevice {
    public int deviceId;
    public int arrive, leave;
    public int zoneId;

    /**
     * zoneId is the second argument, ahead of arrive and leave.
     */
    public AR2GZoneNotificationConfigInDevice (int deviceId, int zoneId,
                    int arrive, int leave) {
            super();
            this.deviceId = deviceId;
            this.arrive = arrive;
            this.leave = leave;
            this.zoneId = zoneId;
    }

}
