package selrador;

/**
 * This class keeps track of the current zone notifications in use
 *
 */
public class GV300ZoneNotificationConfigInDevice {
	/**
	 * Only the arrive and leave flags per zone, without any contact or schedule data.
	 */
	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;

	/**
	 * zoneId comes before arrive in the argument list.
	 */
	public GV300ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave){
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}

}
