/*
 * Holds one route notification setting for a device: the route id and its route object, arrive and
 * leave values, SMS and mail values, two phones, two mail addresses, two operator values, days,
 * overnight and all-time values, start and end time texts, a user id and a status text, all stored
 * unchanged by the constructor.
 */
package oigo.ar2g;

import branevio.GarneTroUserRoute;

public class AR2GRouteNotificationConfig {

    public int notificationId;
    public int deviceId;
    public int arrive, leave, sendsms, sendmail, operatorA, operatorB;
    public String phoneA, phoneB, mailA, mailB;
    public int days, overnight, allTime;
    public String startTime, endTime;
    public int routeId;
    public GarneTroUserRoute routeInfo;   
    public int userId;
    public String notificationStatus;

    /**
     * Arguments are positional and not in field order: routeId comes third, and operatorA and
     * operatorB sit between phoneA and phoneB, so swapped ints or strings compile without error.
     */
    public AR2GRouteNotificationConfig(int notificationId, int deviceId,
            int routeId, int arrive, int leave, int sendsms, int sendmail,
            String phoneA, int operatorA, int operatorB, String phoneB,
            String mailA, String mailB, int days, int overnight, int allTime,
            String startTime, String endTime, GarneTroUserRoute routeInfo,
            int userId, String notificationStatus) {
        super();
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
