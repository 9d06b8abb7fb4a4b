package mirivio;

import branevio.GarneTroUserZone;

/**
 * Object to represent a GL300W zone notification configuration 
 * 
 *
 */
public class GL300WZoneNotificationConfig {
	/** Primary key of the NOTIFICATION_HANDLER table */
	public int notificationId;
	
	/** Primary key of the DEVICES table */
	public int deviceId;
	
	/** Set to monitor arrival event in notification settings */
	public int arrive;
	
	/** Set to monitor leaving event in notification settings */
	public int leave;
	
	/** Set to receive information by text message in notification settings */
	public int sendsms;
	
	/** Set to receive information by email in notification settings */
	public int sendmail;
	
	/** Set to receive SMS Notifications. Phone number to whom text message and email notifications will be sent */
	public String phoneA;
	
	/** Set to receive SMS Notifications. Mobile operator company of the Phone A number */
	public int operatorA;
	
	/** Set to receive SMS Notifications. Mobile operator company of the Phone B number */
	public int operatorB;
	
	/** Set to receive SMS Notifications. Phone number to whom text message and email notifications will be sent */
	public String phoneB;
	
	/** Set to receive Email Notifications. E-mail to whom email notifications will be sent */
	public String mailA;
	
	/** Set to receive Email Notifications. E-mail to whom email notifications will be sent */
	public String mailB;
	
	/** Set to receive Schedule Notifications for days of the week */
	public int days;
	
	/** Set to receive Schedule Notifications for overnight hours */
	public int overnight;
	
	/** Set to receive Schedule Notifications for daily hours */
	public int allTime;
	
	/** Set to receive Schedule Notifications with a start time */
	public String startTime;
	
	/** Set to receive Schedule Notifications with an end time */
	public String endTime;
	
	/** Primary key of the GEOZONES table, if it's -1 it means it is an "All Zones" notification */
	public int zoneId;
	
	/** Object with more information of the zone */
	public GarneTroUserZone zoneInfo;
	
	/** Primary key of the USERS table */
	public int userId;
	
	/** Current status of a notification event in notification settings */
	public String notificationStatus;
	
	/**
	 * Creator of object to represent the information of GL300W zone notification configuration
	 * 
	 * @param notificationId Primary key of the NOTIFICATION_HANDLER table
	 * @param deviceId Primary key of the DEVICES table
	 * @param zoneId Primary key of the GEOZONES table, if it's -1 it means it is an "All Zones" notification
	 * @param arrive Set to monitor arrival event in notification settings
	 * @param leave Set to monitor leaving event in notification settings
	 * @param sendsms Set to receive information by text message in notification settings
	 * @param sendmail Set to receive information by email in notification settings
	 * @param phoneA Set to receive SMS Notifications. Phone number to whom text message and email notifications will be sent
	 * @param operatorA Set to receive SMS Notifications. Mobile operator company of the Phone A number
	 * @param operatorB Set to receive SMS Notifications. Mobile operator company of the Phone B number
	 * @param phoneB Set to receive SMS Notifications. Phone number to whom text message and email notifications will be sent
	 * @param mailA Set to receive Email Notifications. E-mail to whom email notifications will be sent
	 * @param mailB Set to receive Email Notifications. E-mail to whom email notifications will be sent
	 * @param days Set to receive Schedule Notifications for days of the week
	 * @param overnight Set to receive Schedule Notifications for overnight hours
	 * @param allTime Set to receive Schedule Notifications for daily hours
	 * @param startTime Set to receive Schedule Notifications with a start time
	 * @param endTime Set to receive Schedule Notifications with an end time
	 * @param zoneInfo Object of type GarneTroUserZone with all the properties of a geozone of the GEOZONES Table
	 * @param userId Primary key of the USERS table
	 * @param notificationStatus Current status of a notification event in notification settings
	 */
	public GL300WZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, 
			int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, 
			String mailB, int days, int overnight, int allTime, String startTime, 
			String endTime, GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
		
		// Field order here differs from the parameter order; zoneId comes third in the signature,
		// so callers must pass it before arrive and leave.
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		// userId is the last-but-one parameter yet assigned early; the order of assignments has no
		// effect since each is a plain copy.
		this.userId= userId;		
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
		// A zoneId of -1 marks an "All Zones" notification; zoneInfo may then carry no single
		// geozone, so readers should test zoneId before using zoneInfo.
		this.zoneId = zoneId;
		this.zoneInfo = zoneInfo;
		this.notificationStatus = notificationStatus;
	}
}
