/*
 * Holds a device notification rule with a type, two event ids, int SMS and mail flags, two phones
 * with operator ids, two mails, a time window and owner. Its fields and constructor signature
 * match TT8750PLUSNotificationConfigInfo exactly, with no conversion between the two.
 */
package torlevik;

public  class  TT8750PLUSGuNotificationConfigInfo {
    public int notificationId, deviceId, event1, event2, sendsms, sendmail,operatorA, operatorB, days, overnight, allTime, userId;
    public String type, phoneA, phoneB, mailA, mailB, startTime, endTime, notificationStatus;

    /**
     * Order is phoneA, operatorA, operatorB, phoneB, then mails, so both operator ints sit between
     * the two phone strings.
     */
    public TT8750PLUSGuNotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2, int sendsms, int sendmail,
                                              String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
        this.notificationId = notificationId;
        this.deviceId = deviceId;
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
