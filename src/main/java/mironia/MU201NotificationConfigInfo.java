/*
 * Holds one device notification's stored settings as public fields. The constructor fills them
 * once, and callers read them directly. The class has no behavior and no validation.
 */
package mironia;

public class MU201NotificationConfigInfo 
{	
	
	/**
	 * Flag-like values such as sendsms and sendmail are kept as int, so any integer is accepted;
	 * nothing here limits them to 0 or 1.
	 */
	public int notificationId, sendsms, sendmail, operatorA, operatorB, deviceId;
	/**
	 * startTime and endTime are plain strings with no parsing or format check, so their format
	 * depends on whatever supplies them.
	 */
	public String type, phoneA, phoneB, mailA, mailB, startTime, endTime, notificationStatus;
	public int days, overnight, allTime, userId;
	
	//constructor
	public MU201NotificationConfigInfo(int notificationId, int deviceId, String type, int sendsms, int sendmail, String phoneA,
									 int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, 
									 int overnight, int allTime, String startTime, String endTime, int userId,
									 String notificationStatus)
	 {
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.type = type;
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
