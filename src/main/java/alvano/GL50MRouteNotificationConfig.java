package alvano;

import branevio.GarneTroUserRoute;

/**
 * Holds a route notification setting; arrive and leave select entry and exit alerts, and routeInfo
 * is stored as the reference passed in.
 */
public class GL50MRouteNotificationConfig {
	
	public int notificationId;
	public int deviceId;
	public int arrive; //=1 cuando llegue a la ruta
	public int leave; //=1 cuando salga de la ruta
	public int sendsms; // 0 o 1 - para el SMS
	public int sendmail; // 0 o 1 - para el correo
	public String phoneA;
	public int operatorA;
	public int operatorB;
	public String phoneB;
	public String mailA;
	public String mailB; //A y B = Personas a las que se les envía
	public int days; //Dias activos q notifique
	public int overnight; //Indicador de notificar o no en turno nocturno
	public int allTime; //Indicador de notificar o no todo el dia
	public String startTime;
	/**
	 * Times are text copied as given; nothing here checks their format or their order.
	 */
	public String endTime; //Hora de inicio y fin de la notificacion
	public int routeId; //Id de la ruta
	public GarneTroUserRoute routeInfo;
	public int userId;
	public String notificationStatus;	
	
	public GL50MRouteNotificationConfig(int notificationId, int deviceId, int routeId, int arrive, int leave,
			int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA,
			String mailB, int days, int overnight, int allTime, String startTime, String endTime, 
			GarneTroUserRoute routeInfo, int userId, String notificationStatus)
	{
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.userId = userId;
		this.arrive = arrive;
		this.leave = leave;
		this.sendsms = sendsms;
		this.sendmail = sendmail;
		this.phoneA = phoneA; 
		this.phoneB = phoneB;
		this.operatorA = operatorA;
		this.operatorB = operatorB;
		this.mailA = mailA;
		this.mailB = mailB;
		this.days = days; 
		this.overnight = overnight;
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.routeId = routeId;
		this.routeInfo = routeInfo;
		this.notificationStatus = notificationStatus;
	}
	
}
