/*
 * Joins a user's notification settings for one device event with the analog input rule behind it.
 * The settings are mail sending, two addresses, the days, overnight and all-time values, a start
 * and end time and a status. The rule is the event name and category and the input with its min
 * and max values. The constructor sets every field once.
 */
package selrador;

public class GV300AnalogInputNotificationConfig {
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
	public String eventName;
	public int eventCategory;
	public int input;
	public int minValue;
	public int maxValue;

	/**
	 * Parameters do not follow field order: userId comes after endTime, and eventName comes before
	 * eventCategory, so positional callers must follow this signature.
	 */
	public GV300AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus,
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
