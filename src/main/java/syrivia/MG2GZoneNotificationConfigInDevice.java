/*
 * Pairs a device with a zone and its arrive and leave values, all copied unchanged by the
 * constructor.
 */
package syrivia;

public class MG2GZoneNotificationConfigInDevice {
	
	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
	
	/**
	 * zoneId comes before arrive and leave, unlike the field order.
	 */
	public MG2GZoneNotificationConfigInDevice(
	int deviceId,
	int zoneId,
	int arrive,
	int leave
	)
	{
		this.deviceId=deviceId;
		this.arrive=arrive;
		this.leave=leave;
		this.zoneId=zoneId;
	}

}
