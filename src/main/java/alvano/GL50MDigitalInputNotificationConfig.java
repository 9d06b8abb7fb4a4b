/*
 * Pairs a user's mail notification settings for one device event with the digital input event it
 * refers to. It holds up to two mail addresses, the day and time window, its status, and the
 * event's category, given name and source name. Unlike the analog variant, it keeps no input
 * number or bounds.
 */
package alvano;

public class GL50MDigitalInputNotificationConfig {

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

    public GL50MDigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA,
                                               String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId,
                                               String notificationStatus, String category, String givenName, String sourceName) {
        super();
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.eventIdInAllowedTable = eventIdInAllowedTable;
        this.sendmail = sendmail;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overnight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        // userId comes after endTime in the argument list, not next to deviceId as in the field
        // order, so callers must follow that order.
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.category = category;
        this.givenName = givenName;
        this.sourceName = sourceName;
    }

}
