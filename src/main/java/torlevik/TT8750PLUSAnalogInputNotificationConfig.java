/*
 * Combines a notification setting for one device with the analog input rule it applies to: mail
 * targets, day and time window fields and the user, plus event name, category, input number and
 * value range. It is a plain holder whose constructor copies each argument to the field of the
 * same name.
 */
package torlevik;

public class TT8750PLUSAnalogInputNotificationConfig {
    public int notificationId, deviceId, eventIdInAllowedTable, sendmail, days, overnight, allTime, userId, eventCategory, input, minValue, maxValue;
    public String mailA, mailB, startTime, endTime, notificationStatus, eventName;

    /**
     * Arguments are positional with many adjacent ints and strings, and the order here (eventName
     * before eventCategory, then input, minValue, maxValue) differs from the field declarations,
     * so match parameters by this list.
     */
    public TT8750PLUSAnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
                                                   String mailA, String mailB, int days, int overnight, int allTime,
                                                   String startTime, String endTime, int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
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
