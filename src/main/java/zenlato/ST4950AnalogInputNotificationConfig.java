/*
 * Carries one notification setting for an analog input event, pairing delivery options (mail flag,
 * two mail addresses, days, overnight and all-time flags, start and end time strings, status) with
 * the event's name, category, input number and min and max values. The single constructor copies
 * every argument into its public field.
 */
package zenlato;

public class ST4950AnalogInputNotificationConfig {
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
	 * userId comes after endTime here, not beside deviceId as in the field list; since many
	 * parameters share int or String, a misordered call such as swapped minValue and maxValue
	 * still compiles.
	 */
	public ST4950AnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable,
											int sendmail, String mailA, String mailB,
											int days, int overnight, int allTime,
                                           String startTime, String endTime, int userId, String notificationStatus, 
                                           String eventName, int eventCategory, int input, int minValue, int maxValue)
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
		this.eventCategory = eventCategory;
		this.eventName = eventName;
		this.input = input;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
}
