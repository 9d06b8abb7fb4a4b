/*
 * Records which zone events one device has configured for a zone, with arrive and leave kept as
 * ints.
 */
package mironia;

public class MU201ZoneNotificationConfigInDevice 
{	
	
	public int deviceId, zoneId, arrive;
	public int leave;
	

	//constructor
	public MU201ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave)
	{
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
}
