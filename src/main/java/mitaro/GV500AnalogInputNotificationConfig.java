/*
 * Joins a user's mail notification settings for one analog input event with that input's own range
 * and event details, so one object carries both. Recipients are a sendmail flag stored as an int
 * and two addresses, mailA and mailB. The schedule is given by days, overnight and allTime ints
 * plus startTime and endTime kept as text. The constructor copies all eighteen values unchanged
 * into public fields.
 */
package mitaro;

public class GV500AnalogInputNotificationConfig {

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
    /**
     * eventName, input, minValue and maxValue repeat the fields of the same names in
     * GV500AnalogInputConfig.
     */
    public String eventName;
    public int eventCategory;
    public int input;
    public int minValue;
    public int maxValue;


    /**
     * Argument order differs from field order: userId comes after endTime, so positional callers
     * must follow this list and not the field declarations.
     */
    public GV500AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
                                              String mailA, String mailB, int days, int overnight, int allTime,
                                              String startTime, String endTime, int userId, String notificationStatus,
                                              String eventName, int eventCategory, int input, int minValue, int maxValue) {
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
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.eventName = eventName;
        this.eventCategory = eventCategory;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

}
