/*
 * Holds one distance notification rule for a device and user. It carries the partial and alert
 * distances, the zero date kept both as text and as millis, the reach time, mail settings and a
 * status text, plus alertToShow and unitsToShow for display. The constructor copies all sixteen
 * values as given.
 */
package mitaro;

public class GV500DistanceNotificationConfig {

    public int id;
    public int userId;
    public int idDevice;
    public String type;
    /**
     * Boxed Float, so partialDistance and alertDistance may be null, unlike the primitive
     * alertToShow.
     */
    public Float partialDistance;
    public Float alertDistance;
    public String zeroDate;
    public boolean sentMail;
    public String mail1;
    public String mail2;
    public String name;
    /**
     * zeroDateMillis sits beside the zeroDate text, and nothing here keeps the two in step.
     */
    public long zeroDateMillis;
    public long reachTimeMillis;
    public String notificationStatus;
    public float alertToShow;
    public String unitsToShow;


    /**
     * userId comes after reachTimeMillis in the arguments, far from its place among the fields.
     */
    public GV500DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance,
                                           String zeroDate, boolean sentMail, String mail1, String mail2, String name,
                                           long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus,
                                           float alertToShow, String unitsToShow) {
        super();

        this.id = id;
        this.idDevice = idDevice;
        this.type = type;
        this.partialDistance  = partialDistance;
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
