/*
 * Holds one notification setting that links a device to a route. It carries arrive and leave
 * flags, SMS and mail targets, days and a time window. The constructor only stores its arguments,
 * so no value is checked or defaulted.
 */
package zaltebex;

import branevio.GarneTroUserRoute;

public class ST300RouteNotificationConfig {
	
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
	 * Stored as the reference passed in, next to routeId; the constructor does not check that the
	 * two describe the same route.
	 */
	public GarneTroUserRoute routeInfo;
	public int userId;
	public String notificationStatus; //activa o desactivada
	
	/**
	 * Arguments are positional and ordered differently from the fields: routeId comes third and
	 * phoneB after both operators, so callers must follow this signature exactly.
	 */
	public ST300RouteNotificationConfig(int inNotificationId, int inDeviceId, int inRouteId,
			int inArrive, int inLeave, int inSendsms, int inSendmail,
			String inPhoneA, int inOperatorA, int inOperatorB,
			String inPhoneB, String inMailA, String inMailB, 
			int inDays, int inOvernight, int inAllTime,
			String inStartTime, String inEndTime, 
			GarneTroUserRoute inRouteInfo, int inUserId, String inNotificationStatus) 
	{
		notificationId = inNotificationId;
		deviceId = inDeviceId;
		userId = inUserId;
		arrive = inArrive;
		leave = inLeave;
		sendsms = inSendsms;
		sendmail = inSendmail;
		phoneA = inPhoneA;
		phoneB = inPhoneB;
		operatorA = inOperatorA;
		operatorB = inOperatorB;
		mailA = inMailA;
		mailB = inMailB;
		days = inDays;
		overnight = inOvernight;
		allTime = inAllTime;
		startTime = inStartTime;
		endTime = inEndTime;
		routeId = inRouteId;
		routeInfo = inRouteInfo;
		notificationStatus = inNotificationStatus;
		
	}
	
}
