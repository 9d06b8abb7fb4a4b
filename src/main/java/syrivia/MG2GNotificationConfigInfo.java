/*
 * Holds one notification setting of a given type, with two event ids, SMS and mail flags, two
 * phones each with an operator id, two mail addresses, day and time window fields and a status.
 * The constructor copies each argument to its field; underscored parameters such as phone_a map to
 * camelCase fields such as phoneA.
 */
package syrivia;

public class MG2GNotificationConfigInfo {
    
    public int notificationId;
    public int deviceId;
    public int userId;
    public String type;
    public int event1;
    public int event2;
    public int sendsms;
    public int sendmail;
    public String phoneA;
    public int operatorA;
    public int operatorB;
    public String phoneB;
    public String mailA;
    public String mailB;
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;
    
    /**
     * Parameter order is phone_a, operator_a, operator_b, phone_b, so both operators sit between
     * the two phones, and userId comes after endTime.
     */
    public MG2GNotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2, int sendsms,
                                      int sendmail, String phone_a, int operator_a, int operator_b, String phone_b, String mailA, 
                                      String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.type = type;
        this.event1 = event1;
        this.event2 = event2;
        this.sendsms = sendsms;
        this.sendmail = sendmail;
        this.phoneA = phone_a;
        this.phoneB = phone_b;
        this.operatorA = operator_a;
        this.operatorB = operator_b;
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
