package dalvaRia;

/**
 * Objeto para configurar la alarma de movimiento de un equipo.
 */
public class DalvaRiaMoveAlarmConfig {

	/**
	 * Movement alarm of one device.
	 */
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	/**
	 * distance and the action on alarm are stored as given, with no range check.
	 */
	public DalvaRiaMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action)
	{
		super();
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.distance=distance;
		this.on_alarm_action=on_alarm_action;
	}
}
