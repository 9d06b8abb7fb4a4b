/*
 * Holds one zone notification setting for a device: the zone id and its zone object, arrive and
 * leave values, SMS and mail values, two phones, two mail addresses, two operator values, days,
 * overnight and all-time values, start and end time texts, a user id and a status text, all stored
 * unchanged.
 */
package oigo.ar2g;

import branevio.GarneTroUserZone;

public class AR2GZoneNotificationConfig {

    public int notificationId;
    public int deviceId;
    public int arrive, leave, sendsms, sendmail, operatorA, operatorB;
    public String phoneA, phoneB, mailA, mailB;
    public int days, overnight, allTime;
    public String startTime, endTime;
    public int zoneId;
    public GarneTroUserZone zoneInfo;
    public int userId;
    public String notificationStatus;

    /**
     * Arguments are positional and not in field order: zoneId comes third, and operatorA and
     * operatorB sit between phoneA and phoneB, so swapped ints or strings compile without error.
     */
    public AR2GZoneNotificationConfig(int notificationId, int deviceId,
            int zoneId, int arrive, int leave, int sendsms, int sendmail,
            String phoneA, int operatorA, int operatorB, String phoneB,
            String mailA, String mailB, int days, int overnight, int allTime,
            String startTime, String endTime, GarneTroUserZone zoneInfo,
            int userId, String notificationStatus) {
        super();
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
