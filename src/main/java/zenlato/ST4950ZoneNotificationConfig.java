/*
 * Holds one zone notification rule for a device. It records the arrive and leave flags, SMS and
 * mail flags, two phones each with an operator int, two mail addresses, a day and time window, the
 * owner and status. It keeps both the zoneId and a GarneTroUserZone object, and the constructor
 * does not check that they refer to the same zone.
 */
package zenlato;

import branevio.GarneTroUserZone;

public class ST4950ZoneNotificationConfig {

    public int notificationId;
    public int deviceId;
    /**
     * arrive, leave, sendsms and sendmail are int flags copied as passed.
     */
    public int arrive;
    public int leave;
    public int sendsms;
    public int sendmail;
    public String phoneA;
    /**
     * operatorA and operatorB sit between phoneA and phoneB in the parameter list, so the argument
     * order differs from the field order.
     */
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
     * zoneInfo may be passed as null, since only zoneId is a primitive.
     */
    public GarneTroUserZone zoneInfo;
    public int userId;
    public String notificationStatus;

    /**
     * zoneId comes third and userId near the end, unlike the field order, so positional callers
     * must follow this list.
     */
    public ST4950ZoneNotificationConfig(int notificationId, int deviceId, int zoneId,
                                      int arrive, int leave, int sendsms, int sendmail,
                                      String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB,
                                      int days, int overnight, int allTime,
                                      String startTime, String endTime, GarneTroUserZone zoneInfo,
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
