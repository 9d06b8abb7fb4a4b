/*
 * Holds one notification rule for a device and user that is keyed by a source and a name string
 * rather than numeric event codes. The contact fields, operator codes and schedule fields match
 * the other notification info type. The constructor stores each value as given in a public field.
 */
package obvono;

public class ST4500OtherEventsNotificationInfo {

	public int notificationId;
	public int deviceId;
	public int userId;
	public String source;
	public String name;
	public int sendsms;
	public int sendmail;
	public String phoneA;
	public int operatorA;
	public int operatorB;
	public String phoneB;
	public String mailA;
	public String mailB;
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	public String notificationStatus;
	
	/**
	 * As in the other notification type, userId and notificationStatus are passed last even though
	 * userId is declared third.
	 */
	public ST4500OtherEventsNotificationInfo(int notificationId, int deviceId, String source, String name, int sendsms,
			int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA,
			String mailB ,int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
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
