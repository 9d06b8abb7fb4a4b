/*
 * Holds a mail notification setting tied to one analog input event of a device. It carries the
 * event's name, category, input number and value band, plus the two mail addresses, the day and
 * time window fields and the notification status. Everything sits in public fields that the
 * constructor fills as given.
 */
package calvitro;

public class SMARTONEAnalogInputNotificationConfig
{
	public int notificationId, deviceId, userId, eventIdInAllowedTable;
	public int sendmail,days, overnight,allTime;
	public String mailA,mailB,startTime,endTime,notificationStatus,eventName;
	public int minValue,maxValue,input,eventCategory;
	
	/**
	 * The parameter order differs from the field order, so callers must follow this list: userId
	 * and notificationStatus come after endTime, and eventName comes before eventCategory.
	 */
	public SMARTONEAnalogInputNotificationConfig (int notificationId, int deviceId,
			int eventIdInAllowedTable, int sendmail, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, int userId,String notificationStatus, 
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
		this.eventCategory=eventCategory;
		this.eventName=eventName;
		this.minValue=minValue;
		this.maxValue=maxValue;
		this.input=input;
	}	
}
