/*
 * Plain mutable holder for one zone notification setting of a device: the constructor copies each
 * argument into the public field of the same name, and the GarneTroUserZone object is kept
 * alongside its numeric zoneId. Callers read and write the fields directly.
 */
package elronex;

import branevio.GarneTroUserZone;

public class ST4340ZoneNotificationConfig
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
	public int zoneId;
	public GarneTroUserZone zoneInfo;
	public int userId;
	public String notificationStatus;
	
	/**
	 * Parameter order differs from field order: zoneId_ comes third, right after deviceId_,
	 * phoneB_ follows operatorA_ and operatorB_, and userId_ comes second to last, so positional
	 * callers must follow this list.
	 */
	public ST4340ZoneNotificationConfig(int notificationId_, int deviceId_, int zoneId_, int arrive_, int leave_, int sendsms_, int sendmail_, String phoneA_, int operatorA_, int operatorB_, String phoneB_, 
		String mailA_, String mailB_, int days_, int overnight_, int allTime_, String startTime_, String endTime_, GarneTroUserZone zoneInfo_, int userId_, String notificationStatus_)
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
		zoneId = zoneId_;
		zoneInfo = zoneInfo_;
		notificationStatus = notificationStatus_;
	}
}
