/*
 * Carries one user's notification setting for an analog input event on a device. It holds an int
 * mail flag and two mail addresses, day, overnight and all-time window values with start and end
 * times, a status, and the input's event name, category, input number and value bounds. The
 * constructor copies each argument into the field of the same name.
 */
package cyradex;

public class GL500MAnalogInputNotificationConfig {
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
     * Arguments are positional and many share the int type, so swapping values such as sendmail,
     * days, overnight or allTime still compiles. Callers must follow this order, with userId after
     * endTime and eventCategory before input.
     */
    public GL500MAnalogInputNotificationConfig(int notificationId, int deviceId,
                                             int eventIdInAllowedTable, int sendmail, String mailA,
                                             String mailB, int days, int overnight, int allTime,
                                             String startTime, String endTime, int userId,
                                             String notificationStatus,
                                             String eventName, int eventCategory,
                                             int input, int minValue, int maxValue) {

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
