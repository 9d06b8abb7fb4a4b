/*
 * Joins a user's notification settings for a device with the analog input event they watch. The
 * settings are the sendmail value, two mail addresses, the days, overnight and all-time values, a
 * start and end time, and a status. The event is given by its name, category, input number and
 * value range. The constructor copies each argument into the field of the same name, but userId
 * comes after endTime in the argument list.
 */
package mivanex;

public class GL200AnalogInputNotificationConfig {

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
	public String notificationStatus, eventName;
	public int eventCategory, input, minValue, maxValue;

	public GL200AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail,
			String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime,
			int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue,
			int maxValue) {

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
		this.eventCategory = eventCategory;
		this.eventName = eventName;
		this.input = input;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
}
