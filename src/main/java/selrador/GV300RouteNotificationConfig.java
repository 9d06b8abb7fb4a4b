/*
 * Plain data holder for one route notification setting on a device, with public fields that the
 * constructor copies unchanged. These cover arrive and leave triggers, SMS and mail targets, day
 * and time window values and a status string. It matches GV300ZoneNotificationConfig field for
 * field, with a route id and GarneTroUserRoute in place of the zone.
 */
package selrador;

import branevio.GarneTroUserRoute;

/**
 * This class keeps track of the current routes notifications in use by one user
 *
 */
public class GV300RouteNotificationConfig {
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
	public int routeId;
	/**
	 * Holds the route object alongside routeId; nothing here checks that the two agree.
	 */
	public GarneTroUserRoute routeInfo;
	public int userId;
	public String notificationStatus;

	/**
	 * The arguments are positional and mostly int, so their order matters: routeId comes third,
	 * ahead of arrive and leave, unlike the field order. routeInfo is stored by reference.
	 */
	public GV300RouteNotificationConfig(int notificationId, int deviceId, int routeId, int arrive, int leave, int sendsms, int sendmail, 
			String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, 
			int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserRoute routeInfo, 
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
		this.routeId = routeId;
		this.routeInfo = routeInfo;
		this.notificationStatus = notificationStatus;
	}

}
