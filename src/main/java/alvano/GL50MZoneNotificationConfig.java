/*
 * Holds one zone notification rule for a device: the zone id and zone object, arrive and leave
 * values, SMS and mail flags with phone, operator and mail targets, and the schedule fields days,
 * overnight, allTime, startTime and endTime. The constructor takes every field and assigns each
 * once; afterwards the object is a bag of public fields with no behaviour.
 */
package alvano;

import branevio.GarneTroUserZone;

public class GL50MZoneNotificationConfig {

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
     * Stored as the reference passed in, so changes made to that zone object elsewhere show here,
     * and it is null if the caller passes null.
     */
    public GarneTroUserZone zoneInfo;
    public int userId;
    public String notificationStatus;

    /**
     * Argument order differs from field order: zoneId comes third and userId second to last, and
     * most arguments are ints, so positional mistakes compile silently.
     */
    public GL50MZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave,
                                                int sendsms, int sendmail, String phoneA, int operatorA,
                                                int operatorB, String phoneB, String mailA, String mailB, int days,
                                                int overnight, int allTime, String startTime, String endTime,
                                                GarneTroUserZone zoneInfo, int userId, String notificationStatus) {
        this.notificationId=notificationId;
        this.deviceId=deviceId;
        this.userId=userId;
        this.arrive=arrive;
        this.leave=leave;
        this.sendsms=sendsms;
        this.sendmail=sendmail;
        this.phoneA=phoneA;
        this.phoneB=phoneB;
        this.operatorA=operatorA;
        this.operatorB=operatorB;
        this.mailA=mailA;
        this.mailB=mailB;
        this.days=days;
        this.overnight=overnight;
        this.allTime=allTime;
        this.startTime=startTime;
        this.endTime=endTime;
        this.zoneId=zoneId;
        this.zoneInfo=zoneInfo;
        this.notificationStatus=notificationStatus;
    }
}
