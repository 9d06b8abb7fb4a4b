/*
 * Pairs a user's notification settings for one device event with the analog input rule it refers
 * to. It holds mail delivery to up to two addresses, the day and time window and its status, plus
 * the input number, bounds, event name and category. The constructor only copies its arguments.
 */
package alvano;

public class GL50MAnalogInputNotificationConfig {

    public int notificationId;
    public int deviceId;
    public int userId;
    public int eventIdInAllowedTable;
    public int sendmail;
    public String mailA;
    public String mailB;
    /**
     * days, overnight and allTime are plain ints; this class gives them no range check.
     */
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;

    public String eventName;
    public int eventCategory;
    public int input;
    public int minValue;
    public int maxValue;

    public GL50MAnalogInputNotificationConfig(int notificationId, int deviceId, int eventId, int sendmail, String mailA,
                                              String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId,
                                              String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
        super();
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        // The eventId parameter is stored under the name eventIdInAllowedTable.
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
        this.eventCategory = eventCategory;
        this.eventName = eventName;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

}
