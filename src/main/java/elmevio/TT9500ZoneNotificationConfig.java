/*
 * Holds one zone notification rule tied to a device, a user and zoneId. It keeps the arrive and
 * leave values, SMS and mail settings with two phones, operators and mail addresses, and timing
 * fields (days, overnight, allTime, and start and end times as strings). It also keeps the zone's
 * GarneTroUserZone object and a status string. The constructor copies each argument into the
 * matching public field without any checks.
 */
package elmevio;

import branevio.GarneTroUserZone;

public class TT9500ZoneNotificationConfig 
{
    /**
     * Parameters are positional and mostly int or String, and their order (phoneA, operatorA,
     * operatorB, phoneB) differs from the field layout, so swapped arguments compile without any
     * warning.
     */
    public TT9500ZoneNotificationConfig(int notificationId, int deviceId, int zoneId, int arrive, int leave,
            int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB,
            String mailA, String mailB, int days, int overnight, int allTime,
            String startTime, String endTime, GarneTroUserZone zoneInfo, int userId, 
            String notificationStatus)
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
}
