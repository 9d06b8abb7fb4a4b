/*
 * Holds one notification setting for a device as plain public fields: the owning device and user,
 * a source and name, SMS and mail settings with two phone/operator pairs and two mail addresses, a
 * day and time window, and a status text. The constructor copies each argument into its field
 * without checks, so null strings and any integer values are stored as given.
 */
package mirivio;

public class GL300WOtherEventsNotificationInfo {

    // Basic notification parameters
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

    // Notification schedule parameters
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;

    public String notificationStatus;
    
    
    
    // Initialization method
    public GL300WOtherEventsNotificationInfo(
            int notificationId,
            int deviceId,
            String source,
            String name,
            int sendsms,
            int sendmail,
            String phoneA,
            int operatorA,
            int operatorB,
            String phoneB,
            String mailA,
            String mailB,
            int days,
            int overnight,
            int allTime,
            String startTime,
            String endTime,
            int userId,
            String notificationStatus
    ) {

        // The parameters are in a different order from the field declarations: userId and
        // notificationStatus come last, and operatorB comes before phoneB. Callers must follow the
        // parameter list, not the field list.
        this.notificationId = notificationId;
        this.deviceId = deviceId;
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
