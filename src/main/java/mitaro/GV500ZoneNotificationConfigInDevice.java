/*
 * Pairs a device with a zone and its arrive and leave values; the constructor takes zoneId second,
 * before arrive and leave.
 */
package mitaro;

public class GV500ZoneNotificationConfigInDevice {

	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
	
	public GV500ZoneNotificationConfigInDevice (int deviceId,
			int zoneId,
			int arrive,
			int leave) {
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
	
}
