/*
 * Holds a user's distance alert for a device: a type, a partial distance and an alert distance,
 * the zero date it counts from as text and milliseconds, the reach time, up to two mail addresses,
 * a sentMail flag and a status. The constructor copies all sixteen arguments unchanged.
 */
package selrolor;

public class GL320MDistanceNotificationConfig {
	public int id;
	
	public int userId;
	public int idDevice;
	
	public String type;
	
	/**
	 * Boxed Float, so either distance may be null, unlike alertToShow which is a plain float.
	 */
	public Float partialDistance;
	
	public Float alertDistance;
	
	public String zeroDate;
	
	public boolean sentMail;
	public String mail1;
	public String mail2;
	
	/** New name set by the user */
	public String name;
	
	public long zeroDateMillis;
	
	public long reachTimeMillis;
	
	/** "ACTIVE" or "INACTIVE" */
	public String notificationStatus;
	
	/** The one set by the user */
	public float alertToShow;
	public String unitsToShow;
	
	public GL320MDistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, 
			String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis, int userId,
			String notificationStatus, float alertToShow, String unitsToShow) {
		this.id = id;
		this.idDevice = idDevice;
		
		this.type = type;
		
		this.partialDistance = partialDistance;
		this.alertDistance = alertDistance;
		
		this.zeroDate = zeroDate;
		
		this.sentMail = sentMail;
		this.zeroDateMillis = zeroDateMillis;
		this.reachTimeMillis = reachTimeMillis;
		
		this.name = name;
		
		this.mail1 = mail1;
		this.mail2 = mail2;
		
		this.userId = userId;
		this.notificationStatus = notificationStatus;
		
		this.alertToShow = alertToShow;
		this.unitsToShow = unitsToShow;
	}
}
