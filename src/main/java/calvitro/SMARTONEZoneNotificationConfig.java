/*
 * Holds one zone alert rule for a device in public fields set once by the constructor. These
 * record the zone and user it belongs to, whether arrival and leaving trigger it, SMS and e-mail
 * recipients with their operators, the days and time window it applies to, and the zone's own
 * details. No logic runs here; every value is stored as passed.
 */
package calvitro;

import branevio.GarneTroUserZone;

public class SMARTONEZoneNotificationConfig {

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
     * Parameters do not follow the field declaration order: zoneId comes third and userId near the
     * end, so callers must follow this signature.
     */
    public SMARTONEZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave, int sendsms,
            int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight,
            int allTime, String startTime, String endTime, GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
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
