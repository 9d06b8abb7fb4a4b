/*
 * Extends the shared DeviceInfo with an int plan id, an MSISDN string and an optional detailed
 * plan object. Four constructors build it from different amounts of data and write inherited
 * fields directly. No constructor sets customerPlanInfo; it is attached afterwards with
 * setCustomerPlanDetailedInfo.
 */
package norlalin;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV75MDeviceInfo extends DeviceInfo {
    public int customerPlan;
    public String MSISDN;
    public GV75MCustomerPlan customerPlanInfo;

    /**
     * Leaves every field at its default, for callers that fill fields one by one.
     */
    public GV75MDeviceInfo(){}

    /**
     * userId is stored in the inherited clientId field. model, MSISDN, timeZone and customerPlan
     * stay at their defaults.
     */
    public GV75MDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * Stores values without conversion: customerId goes to clientId and timeOffsetInHours goes to
     * timeOffset_hours as given. messageDistributor arrives as a boxed Integer, and since keeps
     * its default.
     */
    public GV75MDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor,
                           String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.units = units;
    }

    /**
     * Same assignments as the previous constructor plus since. In this signature, since sits
     * between color and units.
     */
    public GV75MDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor,
                           String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan,
                           String color, long since, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.since = since;
        this.units = units;
    }

    /**
     * Replaces any plan object already attached; the int customerPlan field is not compared with
     * it.
     */
    public void setCustomerPlanDetailedInfo(GV75MCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
