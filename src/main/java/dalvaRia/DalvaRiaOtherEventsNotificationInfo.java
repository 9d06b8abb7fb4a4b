/*
 * Holds one notification rule for other events of a device and user, identified by a source and a
 * name. It stores SMS and mail action flags, two phones with their operators, two mail addresses,
 * a weekday value, a time window and a status. The constructor copies every argument unchanged.
 */
package dalvaRia;

public class DalvaRiaOtherEventsNotificationInfo
{
	public int notificationId;
	public int deviceId;
	public int userId;
	/**
	 * The event is identified by the source and name pair, with no numeric event code.
	 */
	public String source,name;
	
	//Acciones
	public int sendsms;
	public int sendmail;
	
	public String phoneA;
	/**
	 * Pairs with phoneA, as operatorB pairs with phoneB.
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
	/**
	 * Int flag like overnight; startTime and endTime are raw strings with no parsing here.
	 */
	public int allTime;
	public String startTime;
	
	public String endTime;
	
	//Status
	public String notificationStatus;
	
	/**
	 * source and name are adjacent Strings, as are mailA and mailB, so passing them in the wrong
	 * order compiles silently.
	 */
	public DalvaRiaOtherEventsNotificationInfo(int notificationId,
			                       int deviceId,
			                       String source,
			                       String name,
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
			                       int userId,
			                       String notificationStatus)
	{
		//Guarda toda la informacion
		this.notificationId= notificationId;
		this.deviceId= deviceId;
		this.source= source;
		this.name= name;
		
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
		this.userId= userId;
		
		this.notificationStatus= notificationStatus;
	}
}
