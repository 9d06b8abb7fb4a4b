package dalvaRia;

/**
 * Configuracion del ignition sensor.
 */
public class DalvaRiaIgnitionSensorConfig
{
	

	/**
	 * Ignition sensor switch of one device.
	 */
	public int deviceId;
	public int enabled;  //Habilitado o no
	
	public DalvaRiaIgnitionSensorConfig(int deviceId, int enabled)
	{
		this.deviceId=deviceId;
		this.enabled=enabled;
	}
}
