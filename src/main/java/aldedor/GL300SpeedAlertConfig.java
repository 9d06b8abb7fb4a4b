package aldedor;

/**
 * Clase que representa la configuracion de alerta de velocidad para un equipo GL300
 */
public class GL300SpeedAlertConfig
{
	/**
	 * identificador del equipo al que corresponde la configuracion
	 */
	public int idDevice;

	/**
	 * indica si la alerta de velocidad esta activa para el equipo
	 */
	public int enabled;

	/**
	 * Modo de la configuracion
	 */
	public int mode;

	/**
	 * Velocidad minima configurada, esta puede ser el valor elegido por el usuario o ser convertido del valor elegido por el usuario,
	 * depende del modo de configuracion 
	 */
	public int minSpeed;

	/**
	 * Velocidad máxima configurada, esta puede ser el valor elegido por el usuario o ser convertido del valor elegido por el usuario,
	 * depende del modo de configuracion
	 */
	public int maxSpeed;

	/**
	 * Tiempo de validez del evento.
	 */
	public int validity;

	/**
	 * Tiempo que debe pasar entre análisis de velocidad.
	 */
	public int sendInterval;

	/**
	 * Not set by the constructor, so it stays 0 unless assigned later.
	 */
	public int speed;

	/**
	 * Velocidad minima que se mostrara al usuario en la interfaz, esta depende de las unidades elegidas
	 */
	public int speedToShow;

	/**
	 * Unidades elegidas por el usuario
	 */
	public String unitsToShow;

	/**
	 * Not set by the constructor; it stays 0 until assigned directly.
	 */
	public int gpsMode;

	/**
	 * Constructor
	 * 
	 * @param idDevice  identificador del equipo al que corresponde la configuracion
	 * @param enabled  indica si la alerta de velocidad esta activa para el equipo
	 * @param mode Modo de la configuracion
	 * @param minSpeed Velocidad minima configurada, esta puede ser el valor elegido por el usuario o ser convertido del valor elegido por el usuario,
	 * depende del modo de configuracion 
	 * @param maxSpeed Velocidad máxima configurada, esta puede ser el valor elegido por el usuario o ser convertido del valor elegido por el usuario,
	 * depende del modo de configuracion
	 * @param validity Tiempo de validez del evento.
	 * @param sendInterval Tiempo que debe pasar entre análisis de velocidad.
	 * @param speedToShow Velocidad minima que se mostrara al usuario en la interfaz, esta depende de las unidades elegidas
	 * @param unitsToShow Unidades elegidas por el usuario
	 */
	public GL300SpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed,
			int validity, int sendInterval, int speedToShow, String unitsToShow)
	{
		// The constructor copies values as given and does not check that minSpeed is no greater
		// than maxSpeed.
		this.idDevice	= idDevice;
		this.enabled    = enabled;
		this.mode		= mode;
		this.minSpeed 	= minSpeed;
		this.maxSpeed 	= maxSpeed;
		this.validity 	= validity;
		this.sendInterval = sendInterval;
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
	}
}
