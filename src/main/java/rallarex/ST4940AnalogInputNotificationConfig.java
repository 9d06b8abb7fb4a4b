/*
 * Holds one notification rule for an analog input event. It covers who gets mail and when, plus
 * the input, value range, event name and category it applies to. Every value comes in through the
 * single constructor and stays in a public field.
 */
package rallarex;

public class ST4940AnalogInputNotificationConfig {

	public int notificationId;
	public int deviceId, userId;
	public int eventIdInAllowedTable;
	/**
	 * sendmail, overnight and allTime are ints rather than booleans, and the constructor stores
	 * them as given without checking their range.
	 */
	public int sendmail;
	public String mailA, mailB;
	public int days;
	public int overnight;
	public int allTime;
	public String startTime, endTime, notificationStatus, eventName;
	public int eventCategory, input, minValue, maxValue;

	public ST4940AnalogInputNotificationConfig(int notificationId, int deviceId,
			int eventIdInAllowedTable, int sendmail, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime,
			String endTime, int userId, String notificationStatus,
			String eventName, int eventCategory, int input,
			int minValue, int maxValue) {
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
