/*
 * Holds one device's route notification settings as public fields set by a single constructor,
 * with no behaviour of its own.
 */
package zenlato;

import branevio.GarneTroUserRoute;

public class ST4950RouteNotificationConfig {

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
    public int routeId;
    public GarneTroUserRoute routeInfo;

    public int userId;
    public String notificationStatus;

    /**
     * Assigns each argument to the field of the same name. routeId comes third among the
     * parameters although it is declared late among the fields, so positional callers must follow
     * this order. routeInfo is stored as the passed reference.
     */
    public ST4950RouteNotificationConfig(int notificationId, int deviceId, int routeId, int arrive, int leave, int sendsms, int sendmail, String phoneA, int operatorA, int operatorB, String phoneB, String mailA, String mailB, int days, int overnight, int allTime, String startTime, String endTime, GarneTroUserRoute routeInfo, int userId, String notificationStatus) {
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
