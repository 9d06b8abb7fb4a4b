/*
 * Holds one notification setting for an event named by source and name strings, with SMS and mail
 * flags, two phones each with an operator id, two mail addresses, day and time window fields and a
 * status. It has the same delivery fields as MG2GNotificationConfigInfo but names the event by
 * strings instead of a type and two event ids.
 */
package syrivia;

public class MG2GOtherEventsNotificationInfo {
    
    public int notificationId;
    public int deviceId;
    public int userId;
    public String source;
    public String name;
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
     * After the event fields the layout matches that class: operator_a and operator_b fall between
     * phone_a and phone_b, and userId follows endTime.
     */
    public MG2GOtherEventsNotificationInfo(int notificationId, int deviceId, String source, String name, int sendsms,
                                      int sendmail, String phone_a, int operator_a, int operator_b, String phone_b, String mailA, 
                                      String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus){
        
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.source = source;
        this.name = name;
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
