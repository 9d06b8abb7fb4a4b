/*
 * Holds the arrival and leave flags set on one device for one zone; zoneId comes second in the
 * constructor.
 */
package calvitro;

public class SMARTONEZoneNotificationConfigInDevice {

    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;

    public SMARTONEZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
