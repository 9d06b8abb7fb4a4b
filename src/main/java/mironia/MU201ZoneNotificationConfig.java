/*
 * Holds a zone notification's full settings as public fields that the constructor sets once. These
 * cover which zone events fire, delivery by SMS or mail to two phones and two addresses, the
 * active days and time window, and the linked GarneTroUserZone. Values are copied as given without
 * checks.
 */
package mironia;

import branevio.GarneTroUserZone;

public class MU201ZoneNotificationConfig 
{	
	
	public int notificationId, arrive, leave, sendsms, sendmail, operatorA, operatorB, deviceId, zoneId;
	public String phoneA, phoneB, mailA, mailB, startTime, endTime, notificationStatus;
	public int days, overnight, allTime, userId;
	/**
	 * zoneInfo is kept by reference next to zoneId; nothing here checks that the two agree.
	 */
	public GarneTroUserZone zoneInfo;
	
	//constructor
	public MU201ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, 
			int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB,
			int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserZone zoneInfo,
			 int userId, String notificationStatus)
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
		this.zoneId = zoneId;
		this.zoneInfo = zoneInfo;
		this.notificationStatus = notificationStatus;
	}
}
