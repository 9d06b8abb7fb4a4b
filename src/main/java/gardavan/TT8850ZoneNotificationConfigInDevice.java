/*
 * Holds the zone arrive and leave flags of one device and zone pair, without the mail and schedule
 * settings.
 */
package gardavan;

public class TT8850ZoneNotificationConfigInDevice {

	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;

	public TT8850ZoneNotificationConfigInDevice ( int deviceId, int zoneId, int arrive, int leave ) {
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
}
