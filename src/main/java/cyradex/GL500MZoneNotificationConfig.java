/*
 * Holds a user's zone notification rule for a device. It covers arrive and leave switches, SMS and
 * mail switches, two phones with operator ids, two mail addresses, the day and time window, its
 * status, and the zone both as an id and as a GarneTroUserZone object.
 */
package cyradex;

import branevio.GarneTroUserZone;

public class GL500MZoneNotificationConfig {

	public int notificationId;
	public int deviceId;
	public int arrive;
	public int leave;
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
	public int zoneId;
	public GarneTroUserZone zoneInfo;
	public int userId;
	public String notificationStatus;

	public GL500MZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms,
			int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB,
			int days, int overnight, int all_time, String startTime, String endTime, GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
		super();
		// zoneId and zoneInfo are separate arguments, so nothing here checks that they refer to
		// the same zone; the all_time parameter becomes allTime.
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.userId = userId;
		this.arrive = arrive;
		this.leave = leave;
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
		this.allTime = all_time;
		this.startTime = startTime;
		this.endTime = endTime;
		this.zoneId = zoneId;
		this.zoneInfo = zoneInfo;
		this.notificationStatus = notificationStatus;
	}

}
