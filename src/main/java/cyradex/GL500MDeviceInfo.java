/*
 * Extends DeviceInfo with a phone number, a numeric customer plan id and the plan's detailed
 * record. The constructors fill different subsets of the inherited and added fields. None of them
 * sets customerPlanInfo; only setCustomerPlanDetailedInfo does, after construction.
 */
package cyradex;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL500MDeviceInfo extends DeviceInfo {
    public String MSISDN;
    public int customerPlan;
    public GL500MCustomerPlan customerPlanInfo;

    /**
     * Sets nothing, so MSISDN and customerPlanInfo start null and customerPlan starts at 0.
     */
    public GL500MDeviceInfo() {}

    /**
     * Sets only the identity and display fields. The userId argument goes into the inherited
     * clientId.
     */
    public GL500MDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
        this.idDevice = idDevice;
        clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * Fills the full device record. mDist is stored as messageDistributor and offset as
     * timeOffset_hours. The inherited since field is not touched here.
     */
    public GL500MDeviceInfo(int idDevice, int clientId, int authorized, int model, String MSISDN,
                            Integer mDist, String modelName, String nick, TimeZone timeZone,
                            float offset, String IMEI, int customerPlan, String color, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = mDist;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = offset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientId;
        this.units = units;
    }

    /**
     * Same assignments as the previous constructor, plus the since value.
     */
    public GL500MDeviceInfo(int idDevice, int clientId, int authorized, int model,
                       String MSISDN, Integer mDist, String modelName, String nick,
                       TimeZone timeZone, float offset, String IMEI, int customerPlan,
                       String color, long since, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = mDist;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = offset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientId;
        this.since = since;
        this.units = units;

    }

    /**
     * Stores the detailed plan record. The numeric customerPlan id is left as it was.
     */
    public void setCustomerPlanDetailedInfo(GL500MCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
