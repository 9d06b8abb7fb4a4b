/*
 * Holds only the zone id and the arrive and leave flags for a device, without the delivery
 * settings of ST4950ZoneNotificationConfig.
 */
package zenlato;

public class ST4950ZoneNotificationConfigInDevice {
    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    /**
     * zoneId comes before arrive and leave in the parameters but after them in the fields.
     */
    public ST4950ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave)
    {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
