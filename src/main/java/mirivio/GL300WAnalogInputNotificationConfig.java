/*
 * Holds one mail notification rule for an analog-input event of a device: two addresses, the
 * schedule window, owning user and status, together with the event's name, category, input number
 * and min/max range. The constructor copies every argument into a public field without validation.
 */
package mirivio;

public class GL300WAnalogInputNotificationConfig {
	public int notificationId;
	public int deviceId;
	/**
	 * Identifies the event this rule refers to; the event fields below are carried beside it and
	 * nothing here checks that they match it.
	 */
	public int eventIdInAllowedTable;
	public int sendmail;	//Alert Type
	public String mailA;	//Mail
	public String mailB;	//Mail2
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;	//time_start
	public String endTime;		//time_end
	public int userId;
	public String notificationStatus;
	public String eventName;
	public int eventCategory;
	public int input;
	public int minValue;
	public int maxValue;

	/**
	 * eventName comes before eventCategory in the parameters although the fields are declared the
	 * other way round; assignment is by name, so the order matters only to callers.
	 */
	public GL300WAnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable,
											   int sendmail,
											   String mailA, String mailB,
											   int days, int overnight, int allTime,
											   String startTime, String endTime,
											   int userId, String notificationStatus,
											   String eventName, int eventCategory,
											   int input, int minValue, int maxValue) {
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
