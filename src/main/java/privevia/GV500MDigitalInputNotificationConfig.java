/*
 * Describes a mail notification rule for a digital-input event on a device: the owning user, the
 * mail flag and two addresses, the days, overnight and all-time flags with start and end times,
 * and the rule's status. It also carries the event's category, given name and source name
 * alongside the rule.
 */
package privevia;

public class GV500MDigitalInputNotificationConfig {
    public int notificationId;
    public int deviceId;
    public int userId;
    public int eventIdInAllowedTable;
    public int sendmail;
    public String mailA;
    public String mailB;
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;
    public String category;
    public String givenName;
    public String sourceName;

    public GV500MDigitalInputNotificationConfig(int notificationId, int deviceId, int eventId, int sendMail,
                                                String mailA, String mailB, int days, int overNight, int allTime,
                                                String startTime, String endTime, int userId, String notificationStatus,
                                                String category, String givenName, String sourceName){
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        // The eventId argument is stored as eventIdInAllowedTable, and sendMail and overNight go
        // into lower-case fields.
        this.eventIdInAllowedTable = eventId;
        this.sendmail = sendMail;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overNight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.category = category;
        this.givenName = givenName;
        this.sourceName = sourceName;
    }
}
