/*
 * Plain holder for one notification tied to a digital input event of a device: mail recipients,
 * day and time window values, status, and the event's category, given name and source name, all
 * copied from the constructor into public fields.
 */
package obvono;

public class ST4500DigitalInputNotificationConfig
{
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
	public String category;
	public String givenName;
	public String sourceName;
		
	/**
	 * userId_ comes after endTime_, not in field order, so positional callers must follow this
	 * parameter list.
	 */
	public ST4500DigitalInputNotificationConfig (int notificationId_, int deviceId_, int eventIdInAllowedTable_, int sendmail_, String mailA_, String mailB_, int days_, int overnight_, int allTime_, String startTime_, String endTime_, int userId_, 
		String notificationStatus_, String category_, String givenName_, String sourceName_)
	{
		notificationId = notificationId_;
		deviceId = deviceId_;
		eventIdInAllowedTable = eventIdInAllowedTable_;
		sendmail = sendmail_;
		mailA = mailA_;
		mailB = mailB_;
		days = days_;
		overnight = overnight_;
		allTime = allTime_;
		startTime = startTime_;
		endTime = endTime_;
		userId = userId_;
		notificationStatus = notificationStatus_;
		category = category_;
		givenName = givenName_;
		sourceName = sourceName_;
	}
}
