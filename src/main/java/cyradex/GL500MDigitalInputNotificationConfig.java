/*
 * Carries one user's notification setting for a digital input event on a device. It holds an int
 * mail flag and two mail addresses, day, overnight and all-time window values with start and end
 * times, a status, and the event's category, given name and source name. The constructor copies
 * each argument into the field of the same name.
 */
package cyradex;

public class GL500MDigitalInputNotificationConfig {
    public int notificationId;
    public int deviceId;
    public int userId;
    public int eventIdInAllowedTable;
    public int sendmail;
    public String mailA;
    public String mailB;
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;
    public String category;
    public String givenName;
    public String sourceName;

    /**
     * Arguments are positional and several share a type, so a swap among the int window values or
     * among the three trailing strings still compiles. userId comes after endTime, unlike the
     * field order.
     */
    public GL500MDigitalInputNotificationConfig(int notificationId, int deviceId,
                                             int eventIdInAllowedTable, int sendmail, String mailA,
                                             String mailB, int days, int overnight, int allTime,
                                             String startTime, String endTime, int userId,
                                             String notificationStatus,
                                             String category, String givenName, String sourceName) {
        this.notificationId = notificationId;
        this.deviceId = deviceId;
        this.eventIdInAllowedTable = eventIdInAllowedTable;
        this.sendmail = sendmail;
        this.mailA = mailA;
        this.mailB = mailB;
        this.days = days;
        this.overnight = overnight;
        this.allTime = allTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;
        this.notificationStatus = notificationStatus;

        this.category = category;
        this.givenName = givenName;
        this.sourceName = sourceName;
    }
}
