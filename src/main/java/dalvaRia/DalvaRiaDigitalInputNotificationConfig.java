package dalvaRia;

/**
 * Objeto para configurar las notificaciones on alarm de la entrada digital
 */
public class DalvaRiaDigitalInputNotificationConfig
{
	/**
	 * Mail alert for one digital input event of one device.
	 */
	public int notificationId;
	public int deviceId;
	public int userId;
	/**
	 * Refers to the id of the allowed events table, as the constructor parameter says.
	 */
	public int eventIdInAllowedTable;
	
	
	
	//Acciones
	public int sendmail;
	public String mailA;
	public String mailB;
	
	//Dias de la semana
	public int days; //Mon, Tue, Wed, Thu, Fri, Sat, Sun
	
	//Horas
	public int overnight;
	public int allTime;
	public String startTime;
	
	public String endTime;
	
	//Status
	public String notificationStatus;
	
	//Event name
	public String category;
	public String givenName;
	public String sourceName;
	
	
	/**
	 * userId comes near the end of the argument list though it is declared near the top.
	 */
	public DalvaRiaDigitalInputNotificationConfig( int notificationId,
			                                   int deviceId,
			                                   int eventIdInAllowedTable, //Id de la tabla de eventos
			                                   //Accion
			                                   int sendmail,
			                                   String mailA,
			                                   String mailB,
			                                   //Dias de la semana
			                                   int days,
			                                   //Horas
			                                   int overnight,
			                                   int allTime,
			                                   String startTime,
			                                   String endTime, 
			                                   int userId,
			                                   String notificationStatus,
			                                   String category,
			                                   String givenName,
			                                   String sourceName
	)
	{
		//Guarda toda la informacion
		this.notificationId= notificationId;
		this.deviceId= deviceId;
		this.eventIdInAllowedTable= eventIdInAllowedTable;
		
		this.sendmail= sendmail;
		this.mailA= mailA;
		this.mailB= mailB;
		this.days= days;
		this.overnight= overnight;
		this.allTime= allTime;
		this.startTime= startTime;
		
		this.endTime= endTime;
		this.userId= userId;
		
		this.notificationStatus= notificationStatus;
		
		this.category= category;
		this. givenName= givenName;
		this.sourceName=sourceName;
	}
}
