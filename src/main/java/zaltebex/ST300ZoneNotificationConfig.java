package zaltebex;

import branevio.GarneTroUserZone;

/*This class represents the notifications configured for a zone for a ST300 device*/
public class ST300ZoneNotificationConfig {
    /*The id of the notification in database*/
    public int notificationId;
    /*The id of the device*/
    public int deviceId;
    /*Whether arriving to the zone is notified*/
    public int arrive;
    /*Whether leaving the zone is notified*/
    public int leave;
    /*Whether an SMS is sent*/
    public int sendsms;
    /*Whether a mail is sent*/
    public int sendmail;
    /* Phone or mobile phone that the SMS will be sent*/
    public String phoneA;
    /**
     * Second SMS destination, with operatorB as its operator.
     */
    public String phoneB;
    /*The operator associated to the phone A*/
    public int operatorA;
    /*The operator associated to the phone B*/
    public int operatorB;
    /*The address where the email will be sent*/
    public String mailA;
    /*The address where the email will be sent*/
    public String mailB;
    /*The days of the week configured for the notification*/
    public int days;
    /*The overnight setting*/
    public int overnight;
    /*The timeRange shows if the notification will be sent always or in a hour range*/
    public int allTime;
    /**
     * Start and end of the hour range, kept as text. They matter only when allTime selects a
     * range.
     */
    public String startTime;
    public String endTime;
    /*The id of the zone that has this notification configured*/
    public int zoneId;
    /**
     * Zone data supplied by the caller. It is stored as given, next to zoneId, and the two are not
     * checked against each other.
     */
    public GarneTroUserZone zoneInfo;
    /*The id of the user that owns this notification, this is because one device may have differents alerts
     * configured for each user. That means that one device could send an SMS from one notification and a Mail from other. */
    public int userId;
    /*enabled, disabled, deleted, etc*/
    public String notificationStatus;

    /**
     * Standard constructor, it initializes the object with all properties
     */
    public ST300ZoneNotificationConfig(int id, int devId, int zoneId, int arrive, int leave, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTimeRange, String startTime, String endTime, GarneTroUserZone zone, int userId, String notificationStatus) {
        // Parameter order mixes phones and operators: phoneA, operatorA, operatorB, then phoneB.
        // Swapping the two String or int arguments still compiles, so order must be kept by hand.
        this.notificationId = id;
        this.deviceId = devId;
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
        this.allTime = allTimeRange;
        this.startTime = startTime;
        this.endTime = endTime;
        this.zoneId = zoneId;
        this.zoneInfo = zone;
        this.notificationStatus = notificationStatus;
    }
}
