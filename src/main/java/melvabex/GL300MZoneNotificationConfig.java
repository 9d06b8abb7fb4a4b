/*
 * Describes one alert rule tied to a zone: the arrive and leave modes, SMS and mail flags, two
 * phones with their operators, two mail addresses, the schedule window, the zone id and zone
 * object, owning user and status. The constructor copies each argument straight into a public
 * field without checking it.
 */
package melvabex;

import branevio.GarneTroUserZone;

public class GL300MZoneNotificationConfig {
    public int notificationId;
    public int deviceId;
    public String phoneA;	//phone
    public int operatorA;
    public int operatorB;
    public String phoneB;	//phone2
    public int arrive;	//Alert Mode
    public int leave;	//Alert Mode
    public int sendsms;	//Alert Type
    public int sendmail;	//Alert Type
    public String mailA;	//Mail
    public String mailB;	//Mail2
    /**
     * days, overnight and allTime are plain ints stored as given, with no range check.
     */
    public int days;
    public int overnight;
    public int allTime;
    /**
     * Times are kept as Strings and not parsed here, so any format passes through unchanged.
     */
    public String startTime;	//time_start
    public String endTime;		//time_end
    public int zoneId;
    /**
     * Held alongside zoneId; the constructor stores both without checking that they describe the
     * same zone.
     */
    public GarneTroUserZone zoneInfo;
    public int userId;
    public String notificationStatus;

    /**
     * Parameter order differs from field order: zoneId comes third, right after deviceId, and the
     * zone object arrives as usersZone just before userId; since neighbouring parameters share
     * types, a misordered call still compiles.
     */
    public GL300MZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave,
                                        int sendsms, int sendmail,
                                        String phoneA, int operatorA, int operatorB, String phoneB,
                                        String mailA, String mailB,
                                        int days, int overnight, int allTime,
                                        String startTime, String endTime,
                                        GarneTroUserZone usersZone,
                                        int userId, String notificationStatus) {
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
        this.zoneInfo = usersZone;
        this.notificationStatus = notificationStatus;
    }
}
