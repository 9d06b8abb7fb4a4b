package zaltebex;

/*This class is used to profile a notification of a zone that is configured in a device*/
public class ST300ZoneNotificationConfigInDevice {
    /**
     * Reduced view of a zone notification holding only what the device itself needs: the zone and
     * the arrive and leave flags.
     */
    public int deviceId; //the id of the device that the notification will be sent
    public int arrive;    // if the device will alert when it arrive to a zone
    public int leave;     // if the device will alert when it leave a zone
    public int zoneId;    // the id of the zone

    /*Standard constructor*/
    public ST300ZoneNotificationConfigInDevice(int idDevice, int idZone, int arrive, int leave) {
        this.deviceId = idDevice;
        this.arrive = arrive;
        this.leave = leave;
        this.zoneId = idZone;
    }
}
