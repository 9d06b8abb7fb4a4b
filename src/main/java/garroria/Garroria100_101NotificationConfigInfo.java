/*
 * Carries one notification rule for a device as public fields copied from the constructor: trigger
 * values, SMS and mail flags, two contact sets and a schedule window.
 */
package garroria;

public class Garroria100_101NotificationConfigInfo {

	public int notificationId;
	public int deviceId;
	public String type;
	public int event1;
	public int event2;
	public int sendsms;
	public int sendmail;
	/**
	 * Contacts come in pairs A and B. The constructor takes operatorA and operatorB between phoneA
	 * and phoneB, so callers must follow the parameter order, not the field order.
	 */
	public String phoneA;
	public int operatorA;
	public int operatorB;
	public String phoneB;
	public String mailA;
	public String mailB;
	/**
	 * days, overnight, allTime and the start and end strings describe when the rule applies. The
	 * time strings are stored exactly as given, without parsing.
	 */
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	public int userId;
	
	public Garroria100_101NotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2, int sendsms, int sendmail,
			String phoneA, int operatorA, int operatorB, String phoneB, String mailA,
			String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId) {
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.type = type;
		this.event1 = event1;
		this.event2 = event2;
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
	}
}
