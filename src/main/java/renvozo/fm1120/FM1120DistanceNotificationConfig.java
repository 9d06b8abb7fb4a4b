/*
 * Holds one distance alert rule for a device: type, partial and alert distances, a zero point,
 * mail settings, name, the time it was reached and status. It also keeps a display value with
 * units, separate from the raw alert distance.
 */
package renvozo.fm1120;

public class FM1120DistanceNotificationConfig  {
    public int id;
    public int userId;
    public int idDevice;
    public String type;
    /**
     * Boxed Float, so each distance can be null, whereas alertToShow is a primitive float that
     * defaults to 0.
     */
    public Float partialDistance;
    public Float alertDistance;
    /**
     * The zero point is kept both as text and as zeroDateMillis, with no check that they agree.
     */
    public String zeroDate;
    /**
     * A boolean here, unlike the int sendmail flags in the notification classes.
     */
    public boolean sentMail;
    public String mail1;
    public String mail2;
    public String name;
    public long zeroDateMillis;
    public long reachTimeMillis;
    public String notificationStatus;
    /**
     * alertToShow and unitsToShow are stored as given, and nothing here converts them from
     * alertDistance.
     */
    public float alertToShow;
    public String unitsToShow;

    public FM1120DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow)
    {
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
