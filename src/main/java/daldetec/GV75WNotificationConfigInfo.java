/*
 * Holds one user's notification rule for a device. It stores the type and one or two event ids,
 * plus SMS and mail send values. It also holds two phones with their operators and two mail
 * addresses. The schedule is given by days, overnight and a start and end time. The constructor
 * copies each argument, storing idDevice as deviceId.
 */
package daldetec;

public class GV75WNotificationConfigInfo {
    public int notificationId;
    public int deviceId;
    public int userId;
    public String type; //Could be an event, a temperature alarm, a fuel level, etcc
    public int event1;
    public int event2; //Only for temperatures
    /**
     * sendsms and sendmail are ints, not booleans; nothing in this class interprets them.
     */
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
     * Argument order differs from field order: operatorA and operatorB come before phoneB, and
     * userId and notificationStatus come last.
     */
    public GV75WNotificationConfigInfo(int notificationId, int idDevice, String type, int event1, int event2, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
        this.notificationId = notificationId;
        this.deviceId = idDevice;
        this.type = type;
        this.event1 = event1;
        this.event2 = event2;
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
