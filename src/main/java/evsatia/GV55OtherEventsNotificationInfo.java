/*
 * Holds one notification subscription for an event identified by source and name. It has the same
 * SMS, mail, phone, operator, days and time-window fields as the general notification setting.
 */
package evsatia;

public class GV55OtherEventsNotificationInfo{
    public int notificationId, deviceId;
    public String source;
    public String name;
    public int sendsms, sendmail, operatorA, operatorB;
    public String phoneA, phoneB, mailA, mailB;
    public int days;
    public int overnight;
    public int allTime;
    public String startTime, endTime;
    public int userId;
    public String notificationStatus;
    /**
     * As in the general notification setting, the operator codes come between phoneA and phoneB,
     * and a swap of same-type arguments compiles without error.
     */
    public GV55OtherEventsNotificationInfo(int notificationId, int deviceId, String source, String name, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus){
        this.notificationId=notificationId;
        this.deviceId=deviceId;
        this.source=source;
        this.name=name;
        this.sendsms=sendsms;
        this.sendmail=sendmail;
        this.phoneA=phoneA;
        this.phoneB=phoneB;
        this.operatorA=operatorA;
        this.operatorB=operatorB;
        this.mailA=mailA;
        this.mailB=mailB;
        this.days=days;
        this.overnight=overnight;
        this.allTime=allTime;
        this.startTime=startTime;
        this.endTime=endTime;
        this.userId=userId;
        this.notificationStatus=notificationStatus;
    }
}
