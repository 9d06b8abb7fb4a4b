/*
 * Holds a notification setting for events of a device that are identified by a source and a name
 * rather than by id. It has SMS targets (two phones with operator codes), mail targets (two
 * addresses), the day and time window fields and a status, all in public fields.
 */
package calvitro;

public class SMARTONEOtherEventsNotificationInfo
{
	public int notificationId, deviceId,  userId;
	public String name,source,phoneA,phoneB;
	public int sendsms, sendmail, operatorA, operatorB, days, overnight,allTime;
	public String mailA,mailB,startTime,endTime,notificationStatus;
	
	/**
	 * source comes before name in this list even though name is declared first.
	 */
	public SMARTONEOtherEventsNotificationInfo(int notificationId, int deviceId, String source, 
			String name, int sendsms, int sendmail, String phoneA,
			int operatorA, int operatorB, String phoneB, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, int userId,String notificationStatus)
	{
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.source = source; 
		this.name = name;
		this.sendsms = sendsms;
		this.sendmail = sendmail;
		this.phoneA = phoneA;
		this.phoneB = phoneB;
		this.operatorA = operatorA;
		this.operatorB = operatorB;
		this.mailA = mailA;
		this.mailB = mailB;
		this.days = days;
		this.overnight = overnight;
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userId = userId;
		this.notificationStatus = notificationStatus;
	}
}
