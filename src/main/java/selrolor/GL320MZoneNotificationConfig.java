/*
 * Carries one user's zone notification setting for a device. It holds int arrive and leave values,
 * int SMS and mail flags, two phones each paired with an operator, two mail addresses, day,
 * overnight and all-time window values with start and end times, a status, and the zone both as an
 * id and as a zone object. The constructor copies each argument into the field of the same name.
 */
package selrolor;

import branevio.GarneTroUserZone;

public class GL320MZoneNotificationConfig {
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
    /**
     * Holds the zone object next to zoneId. Both come straight from the constructor, and nothing
     * here checks that they match.
     */
    public GarneTroUserZone zoneInfo;
    public int userId;
    public String notificationStatus;

    /**
     * zoneId comes third and userId near the end, so the argument order differs from the field
     * order. Most arguments are ints that compile even if swapped.
     */
    public GL320MZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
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
