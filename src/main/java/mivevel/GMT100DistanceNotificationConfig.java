/*
 * Distance alert rule for a device, holding its type, partial and alert distances, zero date as
 * text and millis, reach time, mail targets, name, status, and a value with units to show. The
 * single constructor sets all sixteen fields.
 */
package mivevel;

public class GMT100DistanceNotificationConfig {

    public int id;
    public int userId;
    public int idDevice;
    public String type;
    /**
     * partialDistance and alertDistance are boxed Float and can be null, while alertToShow is a
     * primitive float and cannot be.
     */
    public Float  partialDistance;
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

    public GMT100DistanceNotificationConfig(int id, int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name, long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow) {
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
