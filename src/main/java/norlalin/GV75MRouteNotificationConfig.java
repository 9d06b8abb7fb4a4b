/*
 * Holds one device's route arrive and leave notification settings: SMS and mail flags, two phone
 * numbers with their operators, two mail addresses, a schedule, the route id together with a
 * loaded route object, and the owning user and status. The constructor copies each argument into
 * its field as given, with no validation.
 */
package norlalin;

import branevio.GarneTroUserRoute;

public class GV75MRouteNotificationConfig 
{
	public int  notificationId;
	public int deviceId;
	
	public int arrive;
	public int leave;
	
	//Notification method
	public int sendsms;
	public int sendmail; 
	
	//Notification parameters
	public String phoneA; 	//phone number to send sms notification
	public int operatorA;
	
	public int operatorB;
	public String phoneB;
	
	public String mailA;
	public String mailB;
	
	//Schedule
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	
	//Associated route id
	public int routeId;
	/**
	 * Stored as passed in; nothing here ties it to routeId, so the caller must supply a matching
	 * route.
	 */
	public GarneTroUserRoute routeInfo;
	
	//Control data	
	public int userId;
	public String notificationStatus;
	
	
	public GV75MRouteNotificationConfig(int notificationId, int deviceId, int routeId,
		int arrive, int leave, int sendsms, int sendmail, 
		String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB,
		int days, int overnight, int allTime, String startTime, String endTime,
		GarneTroUserRoute routeInfo, int userId, String notificationStatus)
 	{
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.userId = userId;
		this.arrive	= arrive;
		this.leave	= leave;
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
