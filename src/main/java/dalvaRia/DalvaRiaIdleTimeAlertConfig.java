/*
 * Holds a device's idle-time alert setting, with enabled as an int flag and idle_time stored as
 * given, with no unit conversion.
 */
package dalvaRia;

/**
 * Objeto para configurar el tiempo muerto.
 */
public class DalvaRiaIdleTimeAlertConfig {

	public int idDevice;
	public int enabled;
	public int idle_time;
		
	public DalvaRiaIdleTimeAlertConfig(int idDevice, int enabled, int idle_time)
	{
		super();
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.idle_time=idle_time;
	}
}
