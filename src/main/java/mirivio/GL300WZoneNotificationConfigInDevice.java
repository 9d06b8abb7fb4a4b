package mirivio;

/**
 * Object to represent a GL300W zone notification configuration previously saved in the device,
 * useful for session recoveries in Online Mode, 
 * and before altering any notification params or whenever a new zone is created.
 * 
 *
 */
public class GL300WZoneNotificationConfigInDevice {
	/** Primary key of the DEVICES table */
	public int deviceId;
	
	/** Set to monitor arrive event in notification settings */
	public int arrive;
	
	/** Set to monitor leaving event in notification settings */
	public int leave;
	
	/** Primary key of the GEOZONES table, if it's -1 it means it is an "All Zones" notification */
	public int zoneId;
	
	/**
	 * Creator of object to represent a GL300W zone notification configuration previously saved in the device
	 * 
	 * @param deviceId Primary key of the DEVICES table
	 * @param zoneId Primary key of the GEOZONES table, if it's -1 it means it is an "All Zones" notification
	 * @param arrive Set to monitor arrival event in notification settings
	 * @param leave Set to monitor leaving event in notification settings
	 */
	public GL300WZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave) {
		
		// zoneId is the second parameter but assigned last; as with the full notification config,
		// -1 means all zones.
		this.deviceId = deviceId;
		this.arrive = arrive;
		this.leave = leave;
		this.zoneId = zoneId;
	}
}
