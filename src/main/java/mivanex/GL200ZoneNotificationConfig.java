/*
 * Holds a user's notification rule for one zone on a device: whether arriving and leaving trigger
 * it, SMS and mail flags with two phones, operators and addresses, the days, overnight and
 * all-time flags, start and end times, and status. It carries both the zone id and the zone
 * object.
 */
package mivanex;

import branevio.GarneTroUserZone;

public class GL200ZoneNotificationConfig {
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
	
	
	
	

	/**
	 * zoneId is the third argument, and the zone object, userId and status come last. Only the
	 * argument order matters to callers, not the field order.
	 */
	public GL200ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, int sendmail,
			String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days,
			int overnight, int allTime, String startTime, String endTime, 
			GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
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
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.zoneId = zoneId;
		this.zoneInfo = zoneInfo;
		this.notificationStatus = notificationStatus;		
	}
}
