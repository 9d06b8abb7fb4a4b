/*
 * Holds one notification subscription for a device. It has a type and two event codes, and whether
 * to send SMS and mail. It has two phone numbers, each with an operator code, and two mail
 * addresses. It also has days and a time window (start, end, overnight, all-time), and the owning
 * user and status.
 */
package evsatia;

public class GV55NotificationConfigInfo{
    public int notificationId, deviceId;
    public String type, phoneA, phoneB, mailA, mailB;
    public int event1, event2, sendsms, sendmail, operatorA, operatorB;
    public int days;
    public int overnight;
    public int allTime;
    public String startTime, endTime;
    public int userId;
    public String notificationStatus;
    /**
     * The argument order differs from the field order: operatorA and operatorB come between phoneA
     * and phoneB. Swapping two String or two int arguments still compiles, so pass them in the
     * order listed here.
     */
    public GV55NotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus){
        this.notificationId=notificationId;
        this.deviceId=deviceId;
        this.type=type;
        this.event1=event1;
        this.event2=event2;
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
