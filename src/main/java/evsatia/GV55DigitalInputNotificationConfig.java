/*
 * Holds one notification subscription for a device's digital-input event. It has a mail flag and
 * two addresses, days and a time window (start, end, overnight, all-time), and the owning user and
 * status. It also has the event's category, given name and source name. The delivery fields match
 * the analog input subscription, but the event is named by text rather than by an input range.
 */
package evsatia;

public class GV55DigitalInputNotificationConfig{
    public int notificationId, deviceId, eventIdInAllowedTable, sendmail;
    public String mailA, mailB;
    public int days, overnight, allTime;
    public String startTime, endTime;
    public int userId;
    public String notificationStatus;
    public String category, givenName, sourceName;
    public GV55DigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName){
        this.notificationId=notificationId;
        this.deviceId=deviceId;
        this.eventIdInAllowedTable=eventIdInAllowedTable;
        this.sendmail=sendmail;
        this.mailA=mailA;
        this.mailB=mailB;
        this.days=days;
        this.overnight=overnight;
        this.allTime=allTime;
        this.startTime=startTime;
        this.endTime=endTime;
        this.userId=userId;
        this.notificationStatus=notificationStatus;
        this.category=category;
        this.givenName=givenName;
        this.sourceName=sourceName;
    }
}
