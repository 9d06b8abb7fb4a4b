/*
 * Holds one distance alert rule for a device: a type, the partial and alert distances, a zero date
 * as text and milliseconds, a reach time, mail targets, a sent flag and a display value with its
 * units.
 */
package torlevik;

public class TT8750PLUSDistanceNotificationConfig {
    public int id, userId, idDevice;
    public String type, zeroDate, mail1, mail2, name, notificationStatus, unitsToShow;
    public boolean sentMail;
    /**
     * Boxed Float, so either distance may be null, whereas alertToShow is a primitive float.
     */
    public Float partialDistance, alertDistance;
    public long zeroDateMillis, reachTimeMillis;
    public float alertToShow;


    /**
     * The deviceId argument is stored in idDevice.
     */
    public TT8750PLUSDistanceNotificationConfig(int id, int deviceId, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String mail1, String mail2, String name,long zeroDateMillis, long reachTimeMillis, int userId, String notificationStatus, float alertToShow, String unitsToShow) {
        this.id = id;
        this.idDevice = deviceId;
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
