/*
 * Describes one distance alert that a user set for a device. It holds the alert's type and name,
 * the partial and alert distances, the zero point as text and as milliseconds, the time the alert
 * was reached, the mail settings and its status.
 */
package alvano;

public class GL50MDistanceNotificationConfig {

	public int id;
	public int userId;
	public int idDevice;
	public String type;
	/**
	 * Boxed Float, so these distances can be null, unlike the primitive alertToShow.
	 */
	public Float partialDistance;
	public Float alertDistance;
	public String zeroDate;
	public boolean sentMail;
	public String mail1;
	public String mail2;
	public String name;
	public long zeroDateMillis;
	public long reachTimeMillis;
	public String notificationStatus;
	public float alertToShow;
	public String unitsToShow;

	/**
	 * alertToShow and unitsToShow hold the values to display.
	 */
	public GL50MDistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance,
										   String zeroDate, boolean sentMail, String mail1, String mail2,
										   String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus,
										   float alertToShow, String unitsToShow) {
		// Only copies arguments; zeroDate and zeroDateMillis are set independently, so nothing
		// checks that they name the same moment.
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
