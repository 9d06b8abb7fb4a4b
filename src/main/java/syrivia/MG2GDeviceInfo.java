/*
 * Extends DeviceInfo with a MSISDN string, a customer plan id and an optional detailed plan
 * object. Three constructors fill different subsets of the inherited and own fields, leaving the
 * rest at Java defaults, and the no-argument one sets nothing. No constructor sets
 * customerPlanInfo; only setCustomerPlanDetailedInfo does, so it stays null until that is called.
 */
package syrivia;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class MG2GDeviceInfo extends DeviceInfo  {
    
    public String MSISDN;
    /**
     * Plan as a number; the matching object, once set, is in customerPlanInfo.
     */
    public int customerPlan;
    public MG2GCustomerPlan customerPlanInfo;

    public MG2GDeviceInfo() {
        
    }

    /**
     * Sets identity and display fields only; userId goes into the inherited clientId.
     */
    public MG2GDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * customerId becomes clientId and timeOffsetInHours becomes timeOffset_hours; since is left
     * unset.
     */
    public MG2GDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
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
     * Same as the constructor above, plus since.
     */
    public MG2GDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units) {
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
    
    public void setCustomerPlanDetailedInfo(MG2GCustomerPlan p){
        this.customerPlanInfo = p;
    }
}
