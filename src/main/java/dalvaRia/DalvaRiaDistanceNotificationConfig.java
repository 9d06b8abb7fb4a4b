/*
 * Holds one distance alert setting for a device and user. It stores the partial and alert
 * distances, a zero date as both text and milliseconds, the mail flag, two addresses, the reach
 * time, a display value with its units, and a status.
 */
package dalvaRia;

/**
 * Objeto para configurar la notificacion
 * on alarm solicitada por el usuario.
 */
public class DalvaRiaDistanceNotificationConfig
{
	public int id;
	public int userId;
	public int idDevice;
	public String type;
	/**
	 * Boxed Float, so both distances can be null.
	 */
	public Float partialDistance;
	public Float alertDistance;
	/**
	 * zeroDate and zeroDateMillis are stored separately and are not converted from one another.
	 */
	public String zeroDate;
	public boolean sentMail;
	public String mail1, mail2;
	public String name;
	public long zeroDateMillis;
	public long reachTimeMillis;
	/**
	 * alertToShow and unitsToShow sit beside alertDistance; the class does no unit conversion
	 * between them.
	 */
	public float alertToShow;
	public String unitsToShow;
	
	public String notificationStatus;
	
	/**
	 * The long parameter list mixes many Strings and longs in a fixed order (name before
	 * zeroDateMillis, userId near the end), so swapped arguments of the same type compile
	 * silently.
	 */
	public DalvaRiaDistanceNotificationConfig(int id, int idDevice,
			String type, Float partialDistance, Float alertDistance,
			String zeroDate, boolean sentMail, String mail1, String mail2,
			String name, long zeroDateMillis, long reachTimeMillis, int userId,String notificationStatus,float alertToShow,String unitsToShow) 
	{
		super();
		this.id = id;
		this.idDevice = idDevice;
		this.type = type;
		this.partialDistance = partialDistance;
		this.alertDistance = alertDistance;
		this.zeroDate = zeroDate;
		this.sentMail = sentMail;
		this.zeroDateMillis=zeroDateMillis;
		this.reachTimeMillis= reachTimeMillis;
		this.name= name;
		this.mail1= mail1;
		this.mail2= mail2;
		this.userId=userId;
		this.notificationStatus= notificationStatus;
		this.alertToShow= alertToShow;
	    this.unitsToShow= unitsToShow;
	}
	
	
}
