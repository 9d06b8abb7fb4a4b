/*
 * Holds one notification rule for a digital input event. It keeps the mail recipients, the days
 * and time window, the rule status, and the category, given name and source name that pick the
 * event. Everything passes through the one constructor and stays in public fields.
 */
package rallarex;

public class ST4940DigitalInputNotificationConfig {

	public int notificationId;
	public int deviceId, userId;
	public int eventIdInAllowedTable;
	/**
	 * sendmail, overnight and allTime are int flags stored as given.
	 */
	public int sendmail;
	public String mailA, mailB; 
	public int days;
	public int overnight;
	public int allTime;
	public String startTime, endTime, notificationStatus;
	public String category, givenName, sourceName;

	public ST4940DigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable,
												int sendmail, String mailA, String mailB, int days, int overnight, int allTime, 
												String startTime, String endTime, int userId, String notificationStatus,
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
