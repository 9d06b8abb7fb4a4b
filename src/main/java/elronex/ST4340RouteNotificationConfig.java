/*
 * Plain mutable holder for one route notification setting of a device: the constructor copies each
 * argument into the public field of the same name, and the GarneTroUserRoute object is kept
 * alongside its numeric routeId. Callers read and write the fields directly.
 */
package elronex;

import branevio.GarneTroUserRoute;

public class ST4340RouteNotificationConfig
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
	 * Parameter order differs from field order: routeId_ comes third, right after deviceId_,
	 * phoneB_ follows operatorA_ and operatorB_, and userId_ comes second to last, so positional
	 * callers must follow this list.
	 */
	public ST4340RouteNotificationConfig(int notificationId_, int deviceId_, int routeId_, int arrive_, int leave_, int sendsms_, int sendmail_, String phoneA_, int operatorA_, int operatorB_, String phoneB_, 
		String mailA_, String mailB_, int days_, int overnight_, int allTime_, String startTime_, String endTime_, GarneTroUserRoute routeInfo_, int userId_, String notificationStatus_)
	{
		notificationId = notificationId_;
		deviceId = deviceId_;
		userId = userId_;
		
		arrive = arrive_;
		leave = leave_;
		sendsms = sendsms_;
		sendmail = sendmail_;
		phoneA = phoneA_;
		phoneB = phoneB_;
		operatorA = operatorA_;
		operatorB = operatorB_;
		mailA = mailA_;
		mailB = mailB_;
		days = days_;
		overnight = overnight_;
		allTime = allTime_;
		startTime = startTime_;
		endTime = endTime_;
		routeId = routeId_;
		routeInfo = routeInfo_;
		notificationStatus = notificationStatus_;
	}
}
