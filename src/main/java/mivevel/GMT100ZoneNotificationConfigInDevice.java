package mivevel;

// Esta clase solo representa lo que hay guardado en un dispositivo de zonas por defecto
public class GMT100ZoneNotificationConfigInDevice 
{
	public int deviceId;
	public int arrive;
	public int leave;
	public int zoneId;
	/**
	 * Note that zoneId comes before arrive and leave in the parameters.
	 */
	public GMT100ZoneNotificationConfigInDevice(
	int deviceId,
	int zoneId,
	int arrive, 
	int leave)
	{
		this.deviceId =deviceId ;
		this.arrive = arrive ;
		this.leave = leave ;
		this.zoneId = zoneId ;
	}

	
}
