/*
 * Carries one route notification rule for a device: whether arriving and leaving trigger it, and
 * whether SMS and mail are sent. It also holds two phone/operator pairs, two mail addresses and
 * the day and time window settings. The watched route is held as routeId plus the
 * GarneTroUserRoute object in routeInfo.
 */
package evsatia;

import branevio.GarneTroUserRoute;

public class GV55RouteNotificationConfig
{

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
	public GarneTroUserRoute routeInfo;
        public int userId;
        public String notificationStatus;

	/**
	 * routeId comes third in the arguments although it is declared near the end of the fields, so
	 * callers must follow this order. Every value is stored as given, with no checks.
	 */
	public GV55RouteNotificationConfig(int notificationId, int deviceId, int routeId, int arrive, int leave, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserRoute routeInfo, int userId, String notificationStatus)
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
		this.routeId = routeId;
		this.routeInfo = routeInfo;
                this.notificationStatus = notificationStatus;
	}
}
