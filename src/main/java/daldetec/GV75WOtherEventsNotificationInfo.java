/*
 * Holds one user's notification rule for an event from a device source such as an input or relay,
 * identified by source and name. The delivery and schedule fields match those in
 * GV75WNotificationConfigInfo: SMS and mail values, two phones with operators, two mails, and the
 * days, overnight and time-window settings.
 */
package daldetec;

public class GV75WOtherEventsNotificationInfo {
    public int notificationId;
    public int deviceId;
    public int userId;
    public String source; //Could be inputs 1 2 3 4 ,relay1-2, etc
    public String name; //Could be custom name from de device, like "Main switch is on"
    public int sendsms;
    public int sendmail;
    public String phoneA;
    public int operatorA;
    public int operatorB;
    public String phoneB;
    public String mailA;
    public String mailB;
    public int days; //Bitmask
    public int overnight; //Bitmask
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;

    /**
     * Argument order matches GV75WNotificationConfigInfo: operatorA and operatorB precede phoneB,
     * and userId and notificationStatus follow endTime.
     */
    public GV75WOtherEventsNotificationInfo(int notificationId, int idDevice, String source, String name, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
        this.notificationId = notificationId;
        this.deviceId = idDevice;
        this.source = source;
        this.name = name;
        this.sendsms = sendsms;
        this.sendmail = sendmail;
        this.phoneA = phoneA;
        this.phoneB = phoneB;
        this.operatorA = operatorA;
        this.operatorB = operatorB;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overnight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.notificationStatus = notificationStatus;
    }
}
