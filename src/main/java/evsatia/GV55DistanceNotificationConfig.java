/*
 * Holds a distance alert for a device. It keeps the partial distance and the alert threshold in
 * meters, the zero date as text and millis, and the time the threshold was reached. It also keeps
 * whether mail was sent, two mail addresses, and a value with units for display.
 */
package evsatia;

public class GV55DistanceNotificationConfig{
    public int id, userId, idDevice;
    public String type; // dai: it is ful or daily. if it is full, the zero date will be the insertTimeMillis
    /**
     * Boxed Float, so this distance and alertDistance can each be null.
     */
    public Float partialDistance; // in meters
    public Float alertDistance; // in meters
    public String zeroDate;
    public boolean sentMail;
    public String mail1, mail2;
    public String name;
    public long zeroDateMillis, reachTimeMillis;
    public String notificationStatus;
    /**
     * Display form, paired with unitsToShow and kept apart from alertDistance in meters.
     */
    public float alertToShow;
    public String unitsToShow;
    public GV55DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow){
        this.id=id;
        this.idDevice=idDevice;
        this.type=type;
        this.partialDistance=partialDistance;
        this.alertDistance=alertDistance;
        this.zeroDate=zeroDate;
        this.sentMail=sentMail;
        this.zeroDateMillis=zeroDateMillis;
        this.reachTimeMillis=reachTimeMillis;
        this.name=name;
        this.mail1=mail1;
        this.mail2=mail2;
        this.userId=userId;
        this.notificationStatus=notificationStatus;
        this.alertToShow=alertToShow;
        this.unitsToShow=unitsToShow;
    }
}
