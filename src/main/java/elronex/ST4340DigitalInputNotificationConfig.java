package elronex;

public class ST4340DigitalInputNotificationConfig {
    /*The id of the notification in database*/
    public int notificationId;
    /*The id of the device*/
    public int deviceId;
    /**
     * Id of the event in the table of allowed events, kept separate from notificationId.
     */
    public int eventIdInAllowedTable;
    /*Whether a mail is sent*/
    public int sendmail;
    /*The address where the email will be sent*/
    public String mailA;
    public String mailB;

    /*The days of the week configured for the notification*/
    public int days;
    /*The overnight setting*/
    public int overnight;
    /*The timeRange shows if the notification will be sent always or in a hour range*/
    public int allTime;
    /**
     * Hour range as text. It applies only when allTime selects a range.
     */
    public String startTime;
    public String endTime;

    /*The id of the user that owns this notification, this is because one device may have differents alerts
     * configured for each user. */
    public int userId;
    /*enabled, disabled, deleted, etc*/
    public String notificationStatus;

    /**
     * Copies of the input event's category, name and source, kept so the event can be described
     * without a lookup.
     */
    public String category;
    public String givenName;
    public String sourceName;

    public ST4340DigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName) {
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
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.category = category;
        this.givenName = givenName;
        this.sourceName = sourceName;
    }
}
