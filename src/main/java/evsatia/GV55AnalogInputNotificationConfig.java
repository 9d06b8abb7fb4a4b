/*
 * Holds one notification subscription for an analog-input event of a device. It joins the delivery
 * settings (mail flag and two addresses, days and time window, owning user and status) with the
 * event's own definition: name, category, input number and raw range. Every field is public and is
 * set by the single constructor.
 */
package evsatia;

public class GV55AnalogInputNotificationConfig{
    // we include the time ranges
    public int notificationId, deviceId, eventIdInAllowedTable, sendmail;
    public String mailA, mailB;
    public int days, overnight, allTime;
    public String startTime, endTime;
    public int userId;
    public String notificationStatus;
    public String eventName;
    public int eventCategory, input, minValue, maxValue;

    /**
     * The argument order differs from the field order: eventName comes before eventCategory, and
     * both must be passed in the order listed here.
     */
    public GV55AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue){
        this.notificationId=notificationId;
        this.deviceId=deviceId;
        this.eventIdInAllowedTable=eventIdInAllowedTable;
        this.sendmail=sendmail;
        this.mailA=mailA;
        this.mailB=mailB;
        this.days=days;
        this.overnight=overnight;
        this.allTime=allTime;
        this.startTime=startTime;
        this.endTime=endTime;
        this.userId=userId;
        this.notificationStatus=notificationStatus;
        this.eventCategory=eventCategory;
        this.eventName=eventName;
        this.input=input;
        this.minValue=minValue;
        this.maxValue=maxValue;
    }
}
