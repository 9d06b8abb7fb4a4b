/*
 * Holds int arrive and leave settings for one device and zone pair. The constructor takes the
 * device id before the zone id.
 */
package renvozo.fm1120;

public class FM1120ZoneNotificationConfigInDevice {

    public int deviceId,arrive,leave,zoneId;

    public FM1120ZoneNotificationConfigInDevice(int deviceid,int zoneid,int arrive,int leave){
        this.deviceId = deviceid; this.arrive = arrive;this.leave = leave; this.zoneId = zoneid;
    }

}
