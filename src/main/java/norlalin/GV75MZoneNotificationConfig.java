/*
 * Mutable holder that joins one zone notification rule with its delivery targets and active time
 * window. It records which device and zone it covers, whether arrive or leave events count, the
 * SMS and mail recipients, and the day and time limits. The constructor copies all twenty-one
 * arguments into public fields and keeps the zone's GarneTroUserZone object beside its id.
 */
package norlalin;

import branevio.GarneTroUserZone;

public class GV75MZoneNotificationConfig {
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
     * Argument order differs from field order: zoneId comes third, right after deviceId, and
     * phoneB follows both operators. Positional calls must match this signature exactly, and
     * nothing checks that zoneInfo belongs to zoneId.
     */
    public GV75MZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms,
                                       int sendmail, String phoneA, int operatorA, int operatorB, String phoneB,
                                       String mailA, String mailB, int days, int overnight, int allTime,
                                       String startTime, String endTime, GarneTroUserZone zoneInfo, int userId,
                                       String notificationStatus) {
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
