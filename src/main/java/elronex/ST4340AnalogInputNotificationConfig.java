package elronex;

/**
 * Mail notification for an analog input event. It repeats the input range fields so the range is
 * available without a separate config lookup.
 */
public class ST4340AnalogInputNotificationConfig {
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
    public String eventName;
    public int eventCategory;
    public int input;
    public int minValue;
    public int maxValue;

    public ST4340AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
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
        // Category is assigned before the name, the reverse of the parameter order. The order has
        // no effect because the fields are independent.
        this.eventCategory = eventCategory;
        this.eventName = eventName;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
