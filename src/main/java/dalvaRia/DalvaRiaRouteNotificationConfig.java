package dalvaRia;

import branevio.GarneTroUserRoute;

/**
 * Clase para la configuracion
 * de notificaciones de rutas.
 */
public class DalvaRiaRouteNotificationConfig
{
	/**
	 * Route arrival and leave alert of one device.
	 */
	public int notificationId;
	public int deviceId;
	
	//Tipo evento
	public int arrive,leave;
	
	//Acciones
	public int sendsms;
	public int sendmail;
	
	public String phoneA;
	/**
	 * operatorA and operatorB go with phoneA and phoneB.
	 */
	public int operatorA;
	
	public int operatorB;
	public String phoneB;
	
	public String mailA;
	public String mailB;
	
	//Dias de la semana
	public int days; //Mon, Tue, Wed, Thu, Fri, Sat, Sun
	
	//Horas
	public int overnight;
	public int allTime;
	public String startTime;
	
	public String endTime;
	
	/**
	 * routeId is kept next to routeInfo; they are not checked against each other.
	 */
	public int routeId;
	
	//Informacion propia de la ruta
	public GarneTroUserRoute routeInfo;
	public int userId;
	
	public String notificationStatus;

	/**
	 * routeInfo is stored as the same reference the caller passed in.
	 */
	public DalvaRiaRouteNotificationConfig(int notificationId,
			                       int deviceId,
			                       int routeId,
			                       //Tipo de evento
			                       int arrive,
			                       int leave,
			                       //Accion
			                       int sendsms,
			                       int sendmail,
			                       String phoneA,
			                       int operatorA,
			                       int operatorB,
			                       String phoneB,
			                       String mailA,
			                       String mailB,
			                       //Dias de la semana
			                       int days,
			                       //Horas
			                       int overnight,
			                       int allTime,
			                       String startTime,
			                       String endTime,
			                       GarneTroUserRoute routeInfo,
			                       int userId,
			                       String notificationStatus)
	{
		//Guarda toda la informacion
		this.notificationId= notificationId;
		this.deviceId= deviceId;
		this.userId= userId;
		
		//Evento
		this.arrive= arrive;
		this.leave= leave;
		
		this.sendsms= sendsms;
		this.sendmail= sendmail;
		
		this.phoneA= phoneA;
		this.phoneB= phoneB;
		this.operatorA= operatorA;
		
		this.operatorB= operatorB;
		this.mailA= mailA;
		this.mailB= mailB;
		
		this.days= days;
		this.overnight= overnight;
		this.allTime= allTime;
		this.startTime= startTime;
		
		this.endTime= endTime;
		
		//Guarda la infomacion de la ruta
		this.routeId= routeId;
		this.routeInfo= routeInfo;

		this.notificationStatus= notificationStatus;
	}
}
