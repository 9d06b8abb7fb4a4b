/*
 * Holds one notification setting for a device: what it is about, whether SMS and mail go out, the
 * two phones (with operator codes) and two mail addresses to use, the days and time window it
 * applies in, and the owning user and status. It only stores what its single constructor receives.
 */
package gardavan;

public class TT8850NotificationConfigInfo {

    public int notificationId;
    public int deviceId;
    public String type;

    public int sendsms;
    public int sendmail;
    public String phoneA;
    public int operatorA;
    public String phoneB;
    public int operatorB;
    public String mailA;
    public String mailB;

    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;
    
    public int userId;
    public String notificationStatus;


    /**
     * The arguments run operatorA, operatorB, phoneB, unlike the field order, so callers must
     * follow this signature rather than the declarations.
     */
    public TT8850NotificationConfigInfo(int notificationId, int deviceId, String type, int sendsms, int sendmail,
            String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB,
            int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {

        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.type = type;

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
