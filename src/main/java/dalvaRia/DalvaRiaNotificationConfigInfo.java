/*
 * Holds one notification rule for a device and user. It stores a type with two event codes, SMS
 * and mail action flags, two phones each paired with an operator, two mail addresses, a weekday
 * value, a time window and a status. The constructor only copies its arguments; no field is
 * checked or derived.
 */
package dalvaRia;

public class DalvaRiaNotificationConfigInfo
{
	public int notificationId;
	public int deviceId;
	public int userId;
	public String type;
	
	//Tipo evento
	public int event1,event2;
	
	//Acciones
	public int sendsms;
	/**
	 * Action switches are ints, not booleans, stored as given.
	 */
	public int sendmail;
	
	public String phoneA;
	/**
	 * operatorA belongs to phoneA, and operatorB to phoneB.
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
	 * allTime and overnight are int flags, and the window bounds below are kept as unparsed
	 * strings.
	 */
	public int allTime;
	public String startTime;
	
	public String endTime;
	
	//Status
	public String notificationStatus;
	
	/**
	 * The order puts operatorA and operatorB before phoneB; sendsms/sendmail and
	 * operatorA/operatorB are adjacent ints, so swapping either pair compiles without error.
	 */
	public DalvaRiaNotificationConfigInfo(int notificationId,
			                       int deviceId,
			                       String type,
			                       int event1,
			                       int event2,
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
		this.notificationId= notificationId;
		this.deviceId= deviceId;
		this.type= type;
		this.event1= event1;
		this.event2= event2;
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
