/*
 * Holds a user's email notification rule for an analog input event of one device: up to two
 * addresses, the schedule (days, overnight, allTime, startTime to endTime), its status, and the
 * event's name, category, input number and value bounds. The constructor copies every argument
 * into the field of the same name; nothing is checked or derived.
 */
package selrolor;

public class GL320MAnalogInputNotificationConfig {
	public int notificationId;
	
	public int deviceId;
	
	/**
	 * Id of the event row this rule refers to, kept apart from notificationId.
	 */
	public int eventIdInAllowedTable;
	
	public int sendmail;
	
	public String mailA;
	public String mailB;
	
	public int days;
	
	public int overnight;
	public int allTime;	
	public String startTime, endTime;
	
	public int userId;
	
	public String notificationStatus;
	
	public String eventName;
	public int eventCategory;
	public int input;
	public int minValue;
	public int maxValue;
	
	public GL320MAnalogInputNotificationConfig(int notificationId, int deviceId, 
			int eventIdInAllowedTable, int sendmail, String mailA, String mailB, 
			int days, int overnight, int allTime, String startTime, String endTime,
			int userId, String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue) {
		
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
