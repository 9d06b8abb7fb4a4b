/*
 * Describes a distance alert rule for a device: its type and name, the partial and alert
 * distances, the zero date as text and as a long, the reach time, whether mail was sent with two
 * mail addresses, plus the owning user and status. alertToShow and unitsToShow hold a value and a
 * unit label for display, kept apart from the stored alertDistance.
 */
package privevia;

public class GV500MDistanceNotificationConfig {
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

    public GV500MDistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance,
                                            String zeroDate, boolean sentMail, String mail1,
                                            String mail2, String name, long zeroMillis,
                                            long reachTime, int userId, String notificationStatus, float alertToShow,
                                            String unitsToShow){

        this.id = id;
        this.idDevice = idDevice;
        this.type = type;
        this.partialDistance = partialDistance;
        this.alertDistance = alertDistance;
        this.zeroDate = zeroDate;
        this.sentMail = sentMail;
        this.zeroDateMillis = zeroMillis;
        this.reachTimeMillis = reachTime;
        this.name = name;
        this.mail1 = mail1;
        this.mail2 = mail2;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.alertToShow = alertToShow;
        this.unitsToShow = unitsToShow;
    }
}
