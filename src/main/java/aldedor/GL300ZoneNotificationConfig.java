package aldedor;

import branevio.GarneTroUserZone;

/**
 * Clase que representa una configuracion (alerta) de zona de un equipo GL300
 */
public class GL300ZoneNotificationConfig
{
	/**
	 *  identificador de alerta 
	 */
	public int notificationId;
	
	/**
	 * identificador de equipo al que corresponde la alerta
	 */
	public int deviceId;
	
	/**
	 * control del evento cuando el vehiculo entra a la zona
	 */
	public int arrive;
	
	/**
	 * control del evento cuando el vehiculo sale de la zona
	 */
	public int leave;
	
	/**
	 * Delivery settings: flags for SMS and mail, two phone and operator pairs, two mail addresses,
	 * and a schedule (days, overnight, allTime, start and end time). These are stored exactly as
	 * passed.
	 */
	public int sendsms;
	public int sendmail;
	public String phoneA;
	public int operatorA;
	public int operatorB;
	public String phoneB;
	public String mailA;
	public String mailB;
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	
	/**
	 * identificador de zona 
	 */
	public int zoneId;
	
	/**
	 * Zone data as passed to the constructor; it may be null.
	 */
	public GarneTroUserZone zoneInfo;
	
	public int userId;
	public String notificationStatus;
		
	/**
	 * Constructor
	 * 
	 * @param notificationId identificador de alerta
	 * @param deviceId identificador de equipo al que corresponde la alerta
	 * @param zoneId identificador de zona
	 * @param arrive control del evento cuando el vehiculo entra a la zona
	 * @param leave control del evento cuando el vehiculo sale de la zona
	 */
	public GL300ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, 
			int arrive, int leave, int sendsms, int sendmail, String phoneA,
			int operatorA, int operatorB, String phoneB,
			String mailA, String mailB, int days, int overnight, int allTime,
			String startTime, String endTime, GarneTroUserZone zoneInfo,
			int userId,String notificationStatus)
	{
		this.notificationId	= notificationId;
		this.deviceId			  = deviceId;

		this.userId				  = userId;
		
		this.arrive				  = arrive;
		this.leave				  = leave;
		this.sendsms			  = sendsms;
		this.sendmail			  = sendmail;
		this.phoneA				  = phoneA;
		this.phoneB				  = phoneB;
		this.operatorA		  = operatorA;
		this.operatorB		  = operatorB;
		this.mailA				  = mailA;
		this.mailB				  = mailB;		
		this.days				    = days;
		this.overnight		  = overnight;
		this.allTime			  = allTime;
		this.startTime		  = startTime;
		this.endTime			  = endTime;
		
		this.zoneId				  = zoneId;
		// Stores the reference as passed, so later changes to the zone object show through this
		// config.
		this.zoneInfo			  = zoneInfo;
		
		this.notificationStatus = notificationStatus;
	}
}
