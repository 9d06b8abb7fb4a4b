/*
 * Holds one user's notification rule for a device: a type with two event ids, SMS and mail flags,
 * two phones with their operator values, two mail addresses, the days and time window, and its
 * status. The single constructor sets every field.
 */
package zaltebex;

public class ST300NotificationConfigInfo {
	
	public int notificationId;
	public int deviceId;
	public int userId;
	
	public String type;
	public int event1;
	public int event2;
	
	public int sendsms;
	
	public int sendmail;
	
	public String phoneA;
	
	/**
	 * operatorA and operatorB are stored as plain ints, next to phoneA and phoneB; nothing here
	 * links or checks them.
	 */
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
	 * The arguments interleave phones and operators as phoneA, operatorA, operatorB, phoneB, and
	 * userId comes near the end. Callers must follow this order.
	 */
	public ST300NotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, String notificationStatus) {
		
		this.notificationId  = notificationId;
		this.deviceId  = deviceId;
		this.type = type;
		this.event1 = event1;
		this.event2 = event2;
		
		this.sendsms = sendsms;
		
		this.sendmail = sendmail;
		
		this.phoneA= phoneA;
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
