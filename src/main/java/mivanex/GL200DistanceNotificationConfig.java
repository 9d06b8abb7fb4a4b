/*
 * Holds one distance notification for a device: its type, partial and alert distances, a zero date
 * as text and millis, and the reach time. It also holds a name, two mails with a sentMail flag, a
 * status, and an alert value with the units to show it in. The constructor sets every field.
 */
package mivanex;

public class GL200DistanceNotificationConfig {

	public int id;
	public int userId;
	public int idDevice;
	public String type;
	/**
	 * These are boxed Floats, so they may be null, unlike the primitive alertToShow.
	 */
	public Float partialDistance;
	public Float alertDistance;
	public String zeroDate;
	public boolean sentMail;
	public String mail1, mail2, name;
	public long zeroDateMillis, reachTimeMillis;
	public String notificationStatus;
	public float alertToShow;
	public String unitsToShow;

	public GL200DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance,
			Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name,
			long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow,
			String unitsToShow) {
		super();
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
