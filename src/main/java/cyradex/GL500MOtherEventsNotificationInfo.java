/*
 * Carries one notification setting as a plain record: ids for the notification, device and user, a
 * source and a name, SMS and mail flags with two phone/operator pairs and two mail addresses, and
 * a schedule made of days, overnight, allTime and start/end text. Every field is public and
 * mutable, and nothing here validates or parses them.
 */
package cyradex;

public class GL500MOtherEventsNotificationInfo {
    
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
    
    public GL500MOtherEventsNotificationInfo(
        int notificationId, int deviceId, String source, String name, int sendsms,
        int sendmail, String phoneA, int operatorA, int operatorB, String phoneB,
        String mailA, String mailB, int days, int overnight, int allTime,
        String startTime, String endTime, int userId, String notificationStatus) {
        
        // Arguments are stored as given; userId and notificationStatus come last in the parameter
        // list, so positional callers must follow the constructor order, not the field order.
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
