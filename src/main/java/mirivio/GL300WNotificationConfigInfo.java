/*
 * Holds one notification rule of a given type for a device: two event-mode ints, SMS and mail
 * flags, two phones with their operators, two mail addresses, the schedule window, owning user and
 * status. The constructor copies each argument into its field without checks.
 */
package mirivio;

public class GL300WNotificationConfigInfo {
	public int notificationId;
	public int deviceId;
	/**
	 * A free String with no check, so comparisons against it must match its exact spelling and
	 * case.
	 */
	public String type;
	public int event1;	//Alert Mode
	public int event2;	//Alert Mode
	public int sendsms;	//Alert Type
	public int sendmail;	//Alert Type
	public String phoneA;	//phone
	public int operatorA;
	public int operatorB;
	public String phoneB;	//phone2
	 public String mailA;	//Mail
	 public String mailB;	//Mail2
	/**
	 * days, overnight and allTime are ints stored with no range check, and startTime and endTime
	 * stay unparsed Strings.
	 */
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;	//time_start
	public String endTime;		//time_end
	public int userId;
	public String notificationStatus;

	/**
	 * The parameter order is phoneA, operatorA, operatorB, phoneB, so swapping the two phones or
	 * the two operator ints still compiles and stores them in the wrong fields.
	 */
	public GL300WNotificationConfigInfo(int notificationId, int deviceId, String type, int event1, int event2,
										int sendsms, int sendmail,
										String phoneA, int operatorA, int operatorB, String phoneB,
										String mailA, String mailB,
										int days, int overnight, int allTime,
										String startTime, String endTime,
										int userId, String notificationStatus) {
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
		this.notificationStatus = notificationStatus;
	}
}
