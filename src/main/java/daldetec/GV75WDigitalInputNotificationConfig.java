/*
 * Holds one user's mail notification rule for a device's digital input. It records which of the
 * two mail addresses receive it and the days, overnight and time-window schedule. It also names
 * the watched input by category, given name and source name. The constructor copies every
 * argument, storing idDevice into deviceId.
 */
package daldetec;

public class GV75WDigitalInputNotificationConfig {
    public int notificationId;
    public int deviceId;
    public int userId;
    public int eventIdInAllowedTable;
    public int sendmail; //the mail a-b array to which the mail is sent. EG: 1-0 (first mail) 1-1 (both mails)
    public String mailA;
    public String mailB;
    public int days; //Bitmask
    public int overnight; //Bitmask
    public int allTime;
    public String startTime;
    public String endTime;
    public String notificationStatus;
    public String category;
    public String givenName;
    public String sourceName;

    /**
     * Argument order differs from field order: userId and notificationStatus come after endTime,
     * and category, givenName and sourceName come last.
     */
    public GV75WDigitalInputNotificationConfig(int notificationId, int idDevice, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName) {
        this.notificationId = notificationId;
        this.deviceId = idDevice;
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
