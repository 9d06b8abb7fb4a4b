/*
 * Pairs a mail notification setting for one device with the digital input event it refers to,
 * identified by eventIdInAllowedTable plus its category, given name and source name. The
 * constructor only copies arguments into same-named public fields.
 */
package torlevik;

public class TT8750PLUSDigitalInputNotificationConfig {
    public int notificationId, deviceId, eventIdInAllowedTable, sendmail, days, overnight, allTime, userId;
    public String mailA, mailB, startTime, endTime, notificationStatus, category, givenName, sourceName;

    /**
     * Many adjacent ints and strings come in mixed order (mails before days, times before userId),
     * so callers must follow this list exactly; fields match by name.
     */
    public TT8750PLUSDigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
                                                    String mailA, String mailB, int days, int overnight, int allTime,
                                                    String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName) {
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
