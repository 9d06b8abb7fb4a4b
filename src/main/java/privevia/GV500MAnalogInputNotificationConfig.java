/*
 * Describes who is notified, how and when, about an analog-input event on a device. It joins a
 * notification rule (mail flag and two addresses, days, overnight and all-time flags, start and
 * end times, status, owning user) with the event it watches (name, category, input number and
 * value range). The only constructor copies every argument into a field, but its parameter order
 * differs from the field order, so callers must follow the signature, not the field list.
 */
package privevia;

public class GV500MAnalogInputNotificationConfig {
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

    public GV500MAnalogInputNotificationConfig(int notificationId, int deviceId, int eventId, int sendMail,
                                              String mailA, String mailB, int days, int overNight, int allTime,
                                              String startTime, String endTime, int userId, String notificationStatus,
                                              String eventName, int eventCategory,
                                              int inputNumber, int minValue, int maxValue){
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        // The eventId argument is kept under the name eventIdInAllowedTable.
        this.eventIdInAllowedTable = eventId;
        this.sendmail = sendMail;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overNight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
        this.eventCategory = eventCategory;
        this.eventName = eventName;
        this.input = inputNumber;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
