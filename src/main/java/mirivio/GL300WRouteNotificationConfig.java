/*
 * Holds one route notification setting as public fields: the device, user and route it concerns,
 * arrive and leave values, SMS and mail recipients, a day and time window, and a status text. The
 * constructor copies each argument without checks. It stores routeInfo by reference next to
 * routeId and does not check that the two describe the same route.
 */
package mirivio;

import branevio.GarneTroUserRoute;

public class GL300WRouteNotificationConfig {

    // Basic notification parameters
    public int notificationId;
    public int deviceId;
    public int userId;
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

    // Notification schedule parameters
    public int days;
    public int overnight;
    public int allTime;
    public String startTime;
    public String endTime;

    // Specific for route notifications
    public int routeId;
    /**
     * Holds the route object passed in, not a copy, so changes made to it elsewhere are seen
     * through this config.
     */
    public GarneTroUserRoute routeInfo;

    public String notificationStatus;
    
    // Initialization method
    public GL300WRouteNotificationConfig(
            int notificationId,
            int deviceId,
            int routeId,
            int arrive,
            int leave,
            int sendsms,
            int sendmail,
            String phoneA,
            int operatorA,
            int operatorB,
            String phoneB,
            String mailA,
            String mailB,
            int days,
            int overnight,
            int allTime,
            String startTime,
            String endTime,
            GarneTroUserRoute routeInfo,
            int userId,
            String notificationStatus
    ) {

        // The parameters are not in field order: routeId comes third, while routeInfo, userId and
        // notificationStatus come last, and operatorB comes before phoneB. Callers must follow the
        // parameter list.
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
        this.routeId = routeId;
        this.routeInfo = routeInfo;
        this.notificationStatus = notificationStatus;

    }

}
