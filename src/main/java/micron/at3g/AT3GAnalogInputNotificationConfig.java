/*
 * Holds one notification rule for an analog input event: which device and user it belongs to, the
 * mail flag and two mail targets, the schedule fields, and the event's name, category, input
 * number and minValue/maxValue range. The single constructor copies each argument into the public
 * field of the same name, with no checks or conversion, so readers see exactly what the caller
 * passed.
 */
package micron.at3g;

public class AT3GAnalogInputNotificationConfig {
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
    /**
     * startTime and endTime are kept as the strings given; nothing here parses or validates them,
     * so a bad format only shows up where they are read.
     */
    public String startTime;
    public String endTime;
    public String notificationStatus;
    public String eventName;
    public int eventCategory;
    public int input;
    public int minValue;
    public int maxValue;

    /**
     * The parameter order differs from the field order: userId comes after endTime, and eventName
     * comes before eventCategory. A positional caller that swaps two adjacent int or String
     * arguments still compiles and stores the values in the wrong fields.
     */
    public AT3GAnalogInputNotificationConfig(int notificationId,
                                             int deviceId,
                                             int eventIdInAllowedTable,
                                             int sendmail,
                                             String mailA,
                                             String mailB,
                                             int days,
                                             int overnight,
                                             int allTime,
                                             String startTime,
                                             String endTime,
                                             int userId,
                                             String notificationStatus,
                                             String eventName,
                                             int eventCategory,
                                             int input,
                                             int minValue,
                                             int maxValue) {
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
