/*
 * Describes one user's distance alert for a device. It holds a type, a partial distance and an
 * alert distance, and a zero date as both text and milliseconds. It also records whether mail was
 * sent, two mail addresses, a name, the time the distance was reached, a status, and the value and
 * units to show. The constructor sets every field from its arguments.
 */
package elronex;

public class ST4340DistanceNotificationConfig {
    public int id;
    public int userId;
    public int idDevice;
    public String type;
    /**
     * partialDistance and alertDistance are boxed Float and can be null, unlike the primitive
     * alertToShow.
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

    public ST4340DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow) {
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
