/*
 * Plain data holder for one zone notification setting on a device, with public fields that the
 * constructor copies unchanged. These cover arrive and leave triggers, SMS and mail targets, day
 * and time window values and a status string. It matches GV300RouteNotificationConfig field for
 * field, with a zone id and GarneTroUserZone in place of the route.
 */
package selrador;

import branevio.GarneTroUserZone;

/**
 * This class keeps track of the current zone notifications in use
 *
 */
public class GV300ZoneNotificationConfig {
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
	/**
	 * Holds the zone object alongside zoneId; nothing here checks that the two agree.
	 */
	public GarneTroUserZone zoneInfo;
	public int userId;
	public String notificationStatus;

	/**
	 * zoneId is the third argument, ahead of arrive and leave, unlike the field order; zoneInfo is
	 * stored by reference.
	 */
	public GV300ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, int sendmail, 
			String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, 
			int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserZone zoneInfo, 
			int userId, String notificationStatus){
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
