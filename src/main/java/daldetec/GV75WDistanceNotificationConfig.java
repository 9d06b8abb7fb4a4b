/*
 * Holds one distance alert rule for a device. It has a type, partial and alert distances, and a
 * zero date as text and as millis. It also carries the reach time, two recipient mails, a sent
 * flag and a status, plus an alert value and units kept for display.
 */
package daldetec;

public class GV75WDistanceNotificationConfig {
    public int id;
    public int userId;
    public int idDevice;
    public String type;
    /**
     * Boxed Float, so partialDistance and alertDistance can be null, while alertToShow is a
     * primitive float.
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
     * Several parameter names differ from their fields: alert_distance, zero_date_millis, status
     * and alert go into alertDistance, zeroDateMillis, notificationStatus and alertToShow.
     */
    public GV75WDistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alert_distance, String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zero_date_millis, long reachTimeMillis, int userId, String status, float alert, String unitsToShow) {
        this.id = id;
        this.idDevice = idDevice;
        this.type = type;
        this.partialDistance = partialDistance;
        this.alertDistance = alert_distance;
        this.zeroDate = zeroDate;
        this.sentMail = sentMail;
        this.zeroDateMillis = zero_date_millis;
        this.reachTimeMillis = reachTimeMillis;
        this.name = name;
        this.mail1 = mail1;
        this.mail2 = mail2;
        this.userId = userId;
        this.notificationStatus = status;
        this.alertToShow = alert;
        this.unitsToShow = unitsToShow;
    }
}
