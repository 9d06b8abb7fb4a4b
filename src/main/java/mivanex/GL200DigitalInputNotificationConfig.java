/*
 * Joins a user's notification settings for a device with the digital input event they refer to.
 * The settings are the sendmail value, two mail addresses, the days, overnight and all-time
 * values, a start and end time, and a status. The event is named by category, given name and
 * source name. The constructor copies each argument into the field of the same name.
 */
package mivanex;

public class GL200DigitalInputNotificationConfig {

	public int notificationId;
	public int deviceId;
	public int userId;
	public int eventIdInAllowedTable;

	public int sendmail;
	public String mailA, mailB;

	public int days;
	public int overnight;
	public int allTime;
	public String startTime, endTime;
	public String notificationStatus;
	public String category, givenName, sourceName;

	public GL200DigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
			String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime,
			int userId, String notificationStatus, String category, String givenName, String sourceName) {
		super();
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
