/*
 * Holds the zone id and arrive/leave flags for one device. Note that the constructor takes zoneId
 * before arrive.
 */
package privevia;

public class GV500MZoneNotificationConfigInDevice {
	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;

	public GV500MZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave)
	{
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}

}
