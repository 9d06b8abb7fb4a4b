package alvano;

/**
 * Email notification settings for a digital input event.
 */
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

    /**
     * eventName is stored in category and eventNickname in givenName; eventId is stored in
     * eventIdInAllowedTable.
     */
    public GL50MDigitalInputNotificationConfig(int notificationId, int deviceId, int eventId, int sendmail, String mailA,
                                               String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId,
                                               String notificationStatus, String eventName, String eventNickname, String sourceName) {
        super();
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.eventIdInAllowedTable = eventId;
        this.sendmail = sendmail;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overnight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.category = eventName;
        this.givenName = eventNickname;
        this.sourceName = sourceName;
    }

}
