/*
 * Holds one distance alert rule for a device. It keeps the partial and alert distances, the zero
 * date as text and milliseconds, when the distance was reached, the mail recipients and status,
 * and the alert value and units to display.
 */
package rallarex;

public class ST4940DistanceNotificationConfig {

	public int id, userId, idDevice;
	public String type;
	/**
	 * partialDistance and alertDistance are boxed Float and may hold null, while alertToShow is a
	 * primitive float.
	 */
	public Float partialDistance;
	public Float alertDistance;
	public String zeroDate;
	public boolean sentMail;
	public String mail1, mail2;
	public String name;
	public long zeroDateMillis, reachTimeMillis;
	public String notificationStatus;
	public float alertToShow;
	public String unitsToShow;

	public ST4940DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance,  
			String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis,
			int userId, String notificationStatus, float alertToShow, String unitsToShow) {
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
