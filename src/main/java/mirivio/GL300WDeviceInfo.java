/*
 * Extends DeviceInfo with the MSISDN, a customer plan id and the plan's detailed object.
 * Constructors fill inherited fields such as clientId, model, timeZone and IMEI; the two long
 * constructors match except that the second also sets since. customerPlanInfo is set by no
 * constructor, only by setCustomerPlanDetailedInfo or direct assignment.
 */
package mirivio;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL300WDeviceInfo extends DeviceInfo {
    public String MSISDN;
    public int customerPlan;
    public GL300WCustomerPlan customerPlanInfo;

    /**
     * Assigns no fields itself; callers fill the public fields afterwards.
     */
    public GL300WDeviceInfo() {
    }

    /**
     * Fills identity and display fields; customerId is stored in the inherited clientId.
     */
    public GL300WDeviceInfo(int idDevice, int customerId, String nick, String color, String modelName, String modelId) {
        this.idDevice = idDevice;
        this.clientId = customerId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * timeOffset is stored into the inherited timeOffset_hours as given with no conversion, and
     * customerPlan holds only the plan id, while the plan object is attached through the setter.
     */
    public GL300WDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor,
                            String modelName, String nick, TimeZone timeZone, float timeOffset, String IMEI, int customerPlan, String color, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.units = units;
    }

    /**
     * Same as the constructor above plus since, a long stored unchanged.
     */
    public GL300WDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor,
                            String modelName, String nick, TimeZone timeZone, float timeOffset, String IMEI, int customerPlan, String color, long since, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.since = since;
        this.units = units;
    }

    /**
     * Attaches the full plan object; nothing checks that it matches the customerPlan id.
     */
    public void setCustomerPlanDetailedInfo(GL300WCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
