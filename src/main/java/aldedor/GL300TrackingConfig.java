package aldedor;

/**
 * Clase que representa la configuracion de seguimiento para un equipo GL300
 */
public class GL300TrackingConfig
{
	/**
	 * identificador del equipo al que corresponde la configuracion
	 */
	public int idDevice; 

	/**
	 * indica si el seguimiento esta activo para el equipo
	 */
	public int enabled;

	/**
	 * Modo de la configuracion
	 */
	public int mode;

	/**
	 * Intervalo para enviar reportes (para modo directo). (en segundos). (Velocidad cambia a mayor o igual que 3 km/h)
	 */
	public int sendInterval;
	
	/**
	 * Intervalo de tiempo para verificar la posicion y almacenarla en la memoria interna (en segundos).
	 */
	public int checkInterval;
	
	/**
	 * Intervalo para enviar reportes (para modo directo) cuando el vehiculo se mueve mas rápido que 3km/h y el encendido del vehiculo es encendido. (en segundos).
	 */
	public int ignitionSendInterval;
	
	/**
	 * Intervalo de tiempo para verificar la posicion y almacenarla en la memoria interna cuando el encendido del vehiculo esta activo (en segundos).
	 */
	public int ignitionCheckInterval;
	
	/**
	 * Descartar reportes si el vehiculo se mueve con un posicionamiento con error
	 */	
	public int discardNoFix;
	
	/**
	 * Deshabilitar el seguimiento del dispositivo si el vehiculo esta en reposo.
	 */
	public int suspendFRIOnRest;

	/**
	 * Intervalo de tiempo para enviar informes en reposo de movimiento (en segundos).
	 */
	public int reportNonMovement;
	
	/**
	 * Intervalo de tiempo para enviar informes cuando el vehiculo se mueve (en segundos).
	 */
	public int reportMovement;
	
	/**
	 * Cambiar el estado de fijacion de posicion mientras el vehiculo esta en reposo.
	 */
	public int changeFixOnRest;
	
	/**
	 * Duracion de reposo para activar modo no movimiento, en segundos. (Si velocidad de vehiculo es 0 y encendido de vehiculo apagado)
	 */
	public int nonMovementDuration;
	
	/**
	 * Duracion de movimiento mientras el dispositivo se esta moviendo.
	 */
	public int movementDuration;
	
	/**
	 * Umbral para determinar el estado de movimiento del vehiculo.
	 */
	public int movementThreshold;
	
	/**
	 * Intervalo para verifcar la posicion mientras el vehiculo esta en reposo (en segundos).
	 */
	public int restFixInterval;
	
	/**
	 * Intervalo para enviar reportes (para modo directo) mientras el vehiculo esta en reposo (en segundos)
	 */
	public int restSendInterval;

	/**
	 * Not a constructor parameter; it stays 0 until assigned directly.
	 */
	public int gpsMode;
	
	/**
	 * Constructor
	 * 
	 * @param idDevice  identificador del equipo al que corresponde la configuracion
	 * @param enabled  indica si el seguimiento esta activo para el equipo
	 * @param mode Modo de la configuracion
	 * @param sendInterval Intervalo para enviar reportes (para modo directo). (en segundos). (Velocidad cambia a mayor o igual que 3 km/h)
	 * @param checkInterval Intervalo de tiempo para verificar la posicion y almacenarla en la memoria interna (en segundos)
	 * @param ignitionSendInterval Intervalo para enviar reportes (para modo directo) cuando el vehiculo se mueve mas rápido que 3km/h y el encendido del vehiculo es encendido. (en segundos).
	 * @param ignitionCheckInterval Intervalo de tiempo para verificar la posicion y almacenarla en la memoria interna cuando el encendido del vehiculo esta activo (en segundos).
	 * @param discardNoFix Descartar reportes si el vehiculo se mueve con un posicionamiento con error
	 * @param suspendFRIOnRest Deshabilitar el seguimiento del dispositivo si el vehiculo esta en reposo.
	 * @param reportNonMovement Intervalo de tiempo para enviar informes en reposo de movimiento (en segundos).
	 * @param reportMovement Intervalo de tiempo para enviar informes cuando el vehiculo se mueve (en segundos).
	 * @param changeFixOnRest Cambiar el estado de fijacion de posicion mientras el vehiculo esta en reposo.
	 * @param nonMovementDuration Duracion de reposo para activar modo no movimiento, en segundos. (Si velocidad de vehiculo es 0 y encendido de vehiculo apagado)
	 * @param movementDuration Duracion de movimiento mientras el dispositivo se esta moviendo.
	 * @param movementThreshold Umbral para determinar el estado de movimiento del vehiculo.
	 * @param restFixInterval Intervalo para verifcar la posicion mientras el vehiculo esta en reposo (en segundos).
	 * @param restSendInterval Intervalo para enviar reportes (para modo directo) mientras el vehiculo esta en reposo (en segundos)
	 */
	public GL300TrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int checkInterval, int ignitionSendInterval,
			int ignitionCheckInterval, int discardNoFix, int suspendFRIOnRest, int reportNonMovement, int reportMovement,
			int changeFixOnRest, int nonMovementDuration, int movementDuration, int movementThreshold, int restFixInterval, int restSendInterval)
	{
		// Copies all seventeen values unchanged. There is no check that the intervals are positive
		// or consistent with each other, so a caller must validate them first.
		this.idDevice			  = idDevice;
		this.enabled			  = enabled;
		this.mode					  = mode;
		this.sendInterval	  = sendInterval;
		this.checkInterval	  = checkInterval;
		this.ignitionSendInterval	= ignitionSendInterval;
		this.ignitionCheckInterval	= ignitionCheckInterval;
		this.discardNoFix		 = discardNoFix;
		this.suspendFRIOnRest	= suspendFRIOnRest;
		this.reportNonMovement		= reportNonMovement;
		this.reportMovement		   = reportMovement;
		this.changeFixOnRest		 = changeFixOnRest;
		this.nonMovementDuration = nonMovementDuration;
		this.movementDuration	  = movementDuration;
		this.movementThreshold	 = movementThreshold;
		this.restFixInterval		= restFixInterval;
		this.restSendInterval	  = restSendInterval;		
	}
}
