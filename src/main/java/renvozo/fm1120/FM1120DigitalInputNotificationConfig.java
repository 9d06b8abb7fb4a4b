/*
 * Holds one notification rule for a digital input event. The delivery settings have the same shape
 * as the analog rule: mail flag, two addresses, days, overnight, allTime, time window, user and
 * status. The event, though, is identified by the text fields category, givenName and sourceName
 * rather than by an input number and range.
 */
package renvozo.fm1120;

public class FM1120DigitalInputNotificationConfig  {
    public int notificationId;
    public int deviceId;
    public int eventIdInAllowedTable;
    /**
     * sendmail is an int flag, like the one in the analog rule.
     */
    public int sendmail;
    public String mailA;
    public String mailB;
    public int days;
    public int overnight;
    public int allTime;
    /**
     * The start and end of the time window stay as strings.
     */
    public String startTime;
    public String endTime;
    public int userId;
    public String notificationStatus;
    /**
     * These three strings are the only link to the event. No numeric input id is stored.
     */
    public String category;
    public String givenName;
    public String sourceName;

    public FM1120DigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName)
    {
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
