/*
 * Holds the arrive and leave settings for one zone on one device, with no mail or phone details.
 */
package cyradex;

public class GL500MZoneNotificationConfigInDevice {

	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;

	public GL500MZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
		super();
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}

}
