/*
 * Holds the arrive and leave flags set for one zone on one device. The constructor takes zoneId
 * before the flags.
 */
package mivanex;

public class GL200ZoneNotificationConfigInDevice{
	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
	
	public GL200ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
}
