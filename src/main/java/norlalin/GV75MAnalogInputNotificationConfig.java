/*
 * Groups a user's notification setup for an analog input event on one device. It covers who is
 * notified (userId, sendmail, two mail addresses), when (days, overnight, allTime, start and end
 * times as strings) and which input and range it concerns. The constructor only copies its
 * arguments, so the object holds exactly what the caller passed.
 */
package norlalin;

public class GV75MAnalogInputNotificationConfig {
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
    public String eventName;
    public int eventCategory;
    public int input;
    public int minValue;
    public int maxValue;

    /**
     * Parameter order differs from field order: userId comes after endTime and the input range
     * comes last. Many neighbouring parameters share type int or String, so a swapped argument
     * still compiles and lands in the wrong field.
     */
    public GV75MAnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
                                              String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime,
                                              int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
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
