/*
 * Holds a notification rule for an event identified by a source and a name rather than event ids,
 * with the same SMS, mail, phone, operator, time window, user and status fields as the other
 * notification holders.
 */
package torlevik;

public class TT8750PLUSOtherEventsNotificationInfo {
    public int notificationId, deviceId, sendsms, sendmail, operatorA, operatorB, days, overnight, allTime, userId;
    public String name, source, phoneA, phoneB, mailA, mailB, startTime, endTime, notificationStatus;

    /**
     * Source comes before name here, the reverse of the field declarations, and operatorA and
     * operatorB sit between phoneA and phoneB.
     */
    public TT8750PLUSOtherEventsNotificationInfo(int notificationId, int deviceId, String source, String name, int sendsms, int sendmail,
                                                 String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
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
