/*
 * Holds a device's arrive and leave values for one zone.
 */
package micron.at;

public class ATZoneNotificationConfigInDevice {

	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
	
	/**
	 * zoneId comes second, before arrive and leave.
	 */
	public ATZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave){
		
		this.deviceId=deviceId;
		this.arrive=arrive;
		this.leave=leave;
		this.zoneId=zoneId;
	}
}
