/*
 * Holds a user's notification setup for one digital input event of a device, named by category,
 * given name and source name, with a mail flag, two addresses and schedule fields for days,
 * overnight, all time and a start and end time.
 */
package melvabex;

public class GL300MDigitalInputNotificationConfig {
	
	public int notificationId;		//notification ID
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
	public String category;
	public String givenName;
	public String sourceName;
	
	/**
	 * Argument order differs from field order: userId and notificationStatus come after endTime,
	 * so positional callers must follow this list, not the field list.
	 */
	public GL300MDigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus, String category, String givenName, String sourceName){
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
