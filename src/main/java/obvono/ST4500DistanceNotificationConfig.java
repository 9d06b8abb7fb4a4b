/*
 * Plain holder of one distance alert setting of a device: type, partial and alert distances, zero
 * date as text and millis, reach time, mail recipients, status, and a value and units for display,
 * all copied from the constructor.
 */
package obvono;

public class ST4500DistanceNotificationConfig
{
	public int id;
	public int userId;
	public int idDevice;
	public String type;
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
	 * partialDistance_ and alertDistance_ are boxed Float and can arrive null, while alertToShow
	 * is a primitive float.
	 */
	public ST4500DistanceNotificationConfig (int id_, int idDevice_, String type_, Float partialDistance_, Float alertDistance_, String zeroDate_, boolean sentMail_, String mail1_, String mail2_, String name_, long zeroDateMillis_, long reachTimeMillis_, int userId_, String notificationStatus_, float alertToShow_, String unitsToShow_)
	{
		id = id_;
		idDevice = idDevice_;
		type = type_;
		partialDistance = partialDistance_;
		alertDistance = alertDistance_;
		zeroDate = zeroDate_;
		sentMail = sentMail_;
		zeroDateMillis = zeroDateMillis_;
		reachTimeMillis = reachTimeMillis_;
		name = name_;
		mail1 = mail1_;
		mail2 = mail2_;
		userId = userId_;
		notificationStatus = notificationStatus_;
		alertToShow = alertToShow_;
		unitsToShow = unitsToShow_;
	}
}
