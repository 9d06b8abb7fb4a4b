package aldedor;

/**
 * Clase mnemo que representa una configuracion (alerta) de zona de un equipo GL300, esta clase se creo para no tener que obtener
 *  los datos de las tablas de los usuarios, solo se incluyen los datos necesarios para la configuracion en el equipo.
 */
public class GL300ZoneNotificationConfigInDevice
{
	
	/**
	 * identificador del equipo al que corresponde la configuracion
	 */
	public int deviceId;
	
	/**
	 * indica si se activa el evento de entrar en la zona
	 */
	public int arrive;
	
	/**
	 *  indica si se activa el evento de salir de la zona
	 */
	public int leave;

	/**
	 * identificador de la zona a configurar
	 */
	public int zoneId;
	
	/**
	 * Constructor
	 * 
	 * @param deviceId identificador del equipo al que corresponde la configuracion
	 * @param zoneId identificador de la zona a configurar
	 * @param arrive indica si se activa el evento de entrar en la zona
	 * @param leave indica si se activa el evento de salir de la zona
	 */
	public GL300ZoneNotificationConfigInDevice(int deviceId, int zoneId , int arrive, int leave)
	{
		// Only the fields needed to configure the device are kept.
		this.deviceId   = deviceId;			
		this.arrive     = arrive;
		this.leave      = leave;
		this.zoneId     = zoneId;
	}
}
