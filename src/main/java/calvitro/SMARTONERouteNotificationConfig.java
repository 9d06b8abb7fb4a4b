/*
 * Holds a notification setting for one device on a user route. The arrive and leave values select
 * which route events it covers. It has SMS targets (two phones with operator codes), mail targets
 * (two addresses), and the day and time window fields. It keeps both the route id and a
 * GarneTroUserRoute object with the route details.
 */
package calvitro;

import branevio.GarneTroUserRoute;

public class SMARTONERouteNotificationConfig
{
	public int notificationId, deviceId, routeId, arrive, leave, userId;
	public int sendsms, sendmail, operatorA, operatorB, days, overnight,allTime;
	public String phoneA,phoneB,mailA,mailB,startTime,endTime, notificationStatus;
	public GarneTroUserRoute routeInfo;
	
	/**
	 * routeInfo and userId come after endTime, and notificationStatus is last; phone and operator
	 * arguments interleave as phoneA, operatorA, operatorB, phoneB.
	 */
	public SMARTONERouteNotificationConfig(int notificationId, int deviceId, int routeId,
			int arrive, int leave, int sendsms, int sendmail, String phoneA,
			int operatorA, int operatorB, String phoneB, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, 
			GarneTroUserRoute routeInfo, int userId, String notificationStatus)
	{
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
		// routeId and routeInfo are stored independently; the constructor does not check that they
		// refer to the same route.
		this.routeId = routeId;
		this.routeInfo = routeInfo;
		this.notificationStatus = notificationStatus;
	}

}
