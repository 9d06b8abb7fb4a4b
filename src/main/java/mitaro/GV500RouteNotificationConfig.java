/*
 * Carries a notification setting that ties a device and a user to a route, with arrive and leave
 * values, SMS and mail switches, two phones with their operators, two mail addresses, a day and
 * time window, and a status. The constructor only copies its arguments, but its parameter order
 * differs from the field order: routeId comes third, and routeInfo, userId and notificationStatus
 * come last.
 */
package mitaro;

import branevio.GarneTroUserRoute;

public class GV500RouteNotificationConfig {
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
	 * Stored alongside routeId exactly as given; nothing here checks that the two refer to the
	 * same route.
	 */
	public GarneTroUserRoute routeInfo;
	public int userId;
	public String notificationStatus;
	
	public GV500RouteNotificationConfig (int notificationId,
			int deviceId,
			int routeId,
			int arrive,
			int leave,
			int sendsms,
			int sendmail,
			String phoneA,
			int operatorA,
			int operatorB, 
			String phoneB,
			String mailA,
			String mailB,
			int days,
			int overnight,
			int allTime,
			String startTime,
			String endTime,
			GarneTroUserRoute routeInfo,
			int userId,
			String notificationStatus) {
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
