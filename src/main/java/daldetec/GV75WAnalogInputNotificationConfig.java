package daldetec;

/**
 * Notification rule for an analog input, joining mail recipients, schedule and the input
 * thresholds.
 */
public class GV75WAnalogInputNotificationConfig {
    public int notificationId;
    public int deviceId;
    public int userId;
    public int eventIdInAllowedTable;
    /**
     * Digits pick mailA and mailB, e.g. 1-0 mails only the first, 1-1 both.
     */
    public int sendmail; //the mail a-b array to which the mail is sent. EG: 1-0 (first mail) 1-1 (both mails)
    public String mailA;
    public String mailB;
    /**
     * days and overnight are bitmasks; their bit meaning is set by the code that reads them.
     */
    public int days; //Bitmask
    public int overnight; //Bitmask
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;
    public String eventName;
    public int eventCategory;

    public int input; //0: min 210 - max 2400
    public int minValue; //If enabled, when equal smaller than this value, will report
    public int maxValue; //If enabled, when equal larger than this value, will report

    /**
     * The parameter is named idDevice but is stored in deviceId; userId comes after endTime in the
     * argument list, not near deviceId.
     */
    public GV75WAnalogInputNotificationConfig(int notificationId, int idDevice, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
        this.notificationId = notificationId;
        this.deviceId = idDevice;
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
        // eventName and eventCategory are passed in that order but assigned here in reverse; both
        // assignments still happen.
        this.eventCategory = eventCategory;
        this.eventName = eventName;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
