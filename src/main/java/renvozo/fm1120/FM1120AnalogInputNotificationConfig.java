/*
 * Holds one notification rule for an analog input event. It combines delivery settings (mail flag,
 * two addresses, day and time window, owner and status) with the event's name and category. It
 * also repeats the input number and range fields of FM1120AnalogInputConfig, so a single object
 * carries both the rule and the range it watches.
 */
package renvozo.fm1120;

public class FM1120AnalogInputNotificationConfig  {
    public int notificationId;
    public int deviceId;
    public int eventIdInAllowedTable;
    /**
     * An int flag, not a boolean.
     */
    public int sendmail;
    public String mailA;
    public String mailB;
    /**
     * days, overnight and allTime are kept as ints exactly as passed.
     */
    public int days;
    public int overnight;
    public int allTime;
    /**
     * startTime and endTime stay text, and no time parsing happens here.
     */
    public String startTime;
    public String endTime;
    public int userId;
    public String notificationStatus;
    public String eventName;
    public int eventCategory;

    /**
     * These three fields have the same names and types as those in FM1120AnalogInputConfig.
     */
    public int input;
    public int minValue;
    public int maxValue;

    public FM1120AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue)
    {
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
        this.eventCategory = eventCategory;
        this.eventName = eventName;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
