/*
 * Holds one distance alert rule for a device and user: a type, partial and alert distances, and a
 * zero date kept both as text and as millis. It also holds a reach time, mail settings, a name, a
 * status string and display values. The constructor copies each argument without deriving any
 * field from another.
 */
package micron.at;

public class ATDistanceNotificationConfig {

    public int id;
    public int userId;
    public int idDevice;
    public String type;
    public Float partialDistance;
    /**
     * partialDistance and alertDistance are boxed Float values and may be null, unlike the
     * primitive alertToShow.
     */
    public Float alertDistance;
    public String zeroDate;
    public boolean sentMail;    //mail for notify when the alert distance was reached
    public String mail1;
    public String mail2;
    public String name;
    /**
     * Set independently of zeroDate; the constructor does not derive this value from the text or
     * check that the two agree.
     */
    public long zeroDateMillis;
    public long reachTimeMillis;
    public String notificationStatus;
    public float alertToShow;
    public String unitsToShow;

    /**
     * mailA and mailB are stored in mail1 and mail2, and userId is the thirteenth parameter, not
     * the second.
     */
    public ATDistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mailA, String mailB, String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow) {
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
        this.mail1 = mailA;
        this.mail2 = mailB;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.alertToShow = alertToShow;
        this.unitsToShow = unitsToShow;
    }
}
