/*
 * Minimal zone notification record holding the device, the zone and the arrive/leave flags; the
 * constructor takes zoneId before arrive and leave.
 */
package evsatia;

public class GV55ZoneNotificationConfigInDevice
{

	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
        
	public GV55ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave)
	{
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
}
