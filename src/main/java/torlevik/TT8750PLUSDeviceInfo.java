/*
 * Extends DeviceInfo with an MSISDN, a customer plan id and an attached TT8750PLUSCustomerPlan.
 * Four constructors fill different amounts of the inherited fields, from none up to identity,
 * model, timezone, offset, IMEI, units and a since value. No constructor sets the detailed plan
 * object; it is attached later only through setCustomerPlanDetailedInfo, so it stays null until
 * that call.
 */
package torlevik;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class TT8750PLUSDeviceInfo extends DeviceInfo {
    public String MSISDN;
    /**
     * Plan id only; the matching plan object lives in customerPlanInfo.
     */
    public int customerPlan;

    public TT8750PLUSCustomerPlan customerPlanInfo;

    public TT8750PLUSDeviceInfo() {
    }

    /**
     * Sets only id, client, nick, color and model name; MSISDN, IMEI, timezone and plan fields
     * stay at their defaults.
     */
    public TT8750PLUSDeviceInfo(int deviceId, int userId, String nick, String color, String modelName, String modelID) {
        this.idDevice = deviceId;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    public TT8750PLUSDeviceInfo(int idDevice, int clientId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timezone, float offset, String IMEI, int customerPlan, String color, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timezone;
        this.timeOffset_hours = offset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.units = units;
        this.clientId = clientId;
    }
    /**
     * Same as the previous constructor but also sets the inherited since value.
     */
    public TT8750PLUSDeviceInfo(int idDevice, int clientId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timezone, float offset, String IMEI, int customerPlan, String color, long since, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timezone;
        this.timeOffset_hours = offset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientId;
        this.since = since;
        this.units = units;
    }

    public void setCustomerPlanDetailedInfo(TT8750PLUSCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
