/*
 * Ties one deviceId and zoneId to arrive and leave ints; the constructor takes zoneId second,
 * ahead of arrive and leave.
 */
package dalvaRia;

public class DalvaRiaZoneNotificationConfigInDevice {

    public int deviceId;
    public int arrive;
    public int leave;
    public int zoneId;


    public DalvaRiaZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
        this.deviceId = deviceId;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = zoneId;
    }
}
