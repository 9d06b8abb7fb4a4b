/*
 * Holds a mail notification setting tied to one digital input event of a device. It identifies the
 * event by category, given name and source name, and adds the two mail addresses, the day and time
 * window fields and the status. The constructor fills the public fields as given.
 */
package calvitro;

public class SMARTONEDigitalInputNotificationConfig
{
	public int notificationId, deviceId, userId, eventIdInAllowedTable;
	public int sendmail,days, overnight,allTime;
	public String mailA,mailB,startTime,endTime,notificationStatus,category,givenName,sourceName;
	
	/**
	 * userId and notificationStatus follow endTime, and the event fields come last, so positional
	 * calls must keep this order.
	 */
	public SMARTONEDigitalInputNotificationConfig (int notificationId, int deviceId, 
			int eventIdInAllowedTable, int sendmail, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, int userId,String notificationStatus, 
			String category, String givenName, String sourceName)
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
		this.category=category;
		this.givenName=givenName;
		this.sourceName=sourceName;
	}
	
	
}
