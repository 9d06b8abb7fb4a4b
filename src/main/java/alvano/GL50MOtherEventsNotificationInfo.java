package alvano;

/**
 * Plain holder for one notification setting of a device; the constructor copies every argument as
 * given, with no checks, and keeps no defaults.
 */
public class GL50MOtherEventsNotificationInfo {
	
	public int notificationId;
	public int deviceId;
	public int userId;
	public String source;
	public String name;
	/**
	 * The sendsms and sendmail fields are read as 0 or 1 flags, and the constructor passes through
	 * any int unchanged.
	 */
	public int sendsms; // 0 o 1 - para el SMS
	public int sendmail; // 0 o 1 - para el correo
	public String phoneA;
	public int operatorA; 
	public int operatorB;
	public String phoneB; //A y B = Personas a las que se les envía
	public String mailA;
	public String mailB; //A y B = Personas a las que se les envía
	public int days; //Dias activos q notifique
	public int overnight; //Indicador de notificar o no en turno nocturno
	public int allTime; //Indicador de notificar o no todo el dia
	public String startTime;
	/**
	 * Times are kept as text in whatever format the caller supplies; nothing here parses or orders
	 * startTime against endTime.
	 */
	public String endTime; //Hora de inicio y fin de la notificacion
	public String notificationStatus;	
	public GL50MOtherEventsNotificationInfo(int notificationId, int deviceId, String source, String name, int sendsms,
			int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA,
			String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId,
			String notificationStatus)
	{
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.source = source;
		this.name = name;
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
		this.userId = userId;
		this.notificationStatus = notificationStatus;
	}
	
}
