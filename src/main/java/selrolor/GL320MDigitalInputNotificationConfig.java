/*
 * Holds a user's email notification rule for a digital input event of one device: up to two
 * addresses, the schedule (days, overnight, allTime, startTime to endTime), its status, and the
 * event's category, given name and source name.
 */
package selrolor;

public class GL320MDigitalInputNotificationConfig {
	public int notificationId;
	
	public int deviceId;
	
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
	
	public String category, givenName, sourceName;
	
	/**
	 * Copies every argument to the field of the same name; nothing is checked or derived.
	 */
	public GL320MDigitalInputNotificationConfig(int notificationId, int deviceId, 
			int eventIdInAllowedTable, int sendmail, String mailA, String mailB, 
			int days, int overnight, int allTime, String startTime, String endTime,
			int userId, String notificationStatus, String category, String givenName, String sourceName) {
		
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
