/*
 * Holds one zone notification rule for a device: arrive and leave flags, SMS and mail flags, two
 * contact sets, a schedule window and the zone it watches. Every field is copied from the
 * constructor.
 */
package garroria;

import branevio.GarneTroUserZone;

/**
 * Configuracion de la notificacion por zona
 */
public class Garroria100_101ZoneNotificationConfig {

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
	/**
	 * zoneId and zoneInfo are stored side by side, and the constructor does not check that they
	 * describe the same zone.
	 */
	public int zoneId;
	public GarneTroUserZone zoneInfo;
	public int userId;
	
	/**
	 * zoneId is the third argument, right after deviceId, although it is declared near the end.
	 * operatorA and operatorB come before phoneB.
	 */
	public Garroria100_101ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, int sendmail,
			String phoneA, int operatorA, int operatorB, String phoneB, String mailA,
			String mailB, int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserZone zoneInfo, int userId) {
		this.notificationId = notificationId;
		this.deviceId = deviceId;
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
		this.userId = userId;
	}
}
