/*
 * Describes one device of this model on top of the shared DeviceInfo fields. It adds the MSISDN, a
 * numeric customer plan id and an optional detailed plan object. The constructors fill different
 * sets of inherited fields, and the no-argument one fills none. customerPlanInfo is never set by a
 * constructor and is attached afterwards through setCustomerPlanDetailedInfo.
 */
package renvozo.fm1120;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class FM1120DeviceInfo extends DeviceInfo {

    /**
     * customerPlan holds a plan id, and customerPlanInfo holds the detailed plan, which stays null
     * until the setter is called.
     */
    public int customerPlan;
    public String MSISDN;
    public FM1120CustomerPlan customerPlanInfo;

    /**
     * Fills only id, client, nick, color, model name and sub-model. model, MSISDN, timeZone, IMEI
     * and units keep their defaults.
     */
    public FM1120DeviceInfo( int idDevice, int clientId, String nick, String color, String modelName, String modelId, String subModel)
    {
        this.idDevice = idDevice;
        this.clientId = clientId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
        this.subModel = subModel;
    }

    /**
     * Fills the full device record but leaves since unset.
     */
    public FM1120DeviceInfo(int idDevice, int clientId, int authorized, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units)
    {
        this.idDevice = idDevice;
        this.model = model;
        this.subModel = subModel;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        // The hour offset is stored next to timeZone. Neither one is derived from the other, so
        // callers must pass matching values.
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientId;
        this.units = units;
    }

    /**
     * Identical to the previous constructor except that it also stores since.
     */
    public FM1120DeviceInfo(int idDevice, int clientId, int authorized, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units)
    {
        this.idDevice = idDevice;
        this.model = model;
        this.subModel = subModel;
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
        this.clientId = clientId;
        this.since = since;
        this.units = units;
    }

    /**
     * Leaves every field at its default, for callers that assign fields one by one.
     */
    public FM1120DeviceInfo()
    {

    }

    /**
     * Replaces any plan object set earlier. The numeric customerPlan field is not updated to
     * match.
     */
    public void setCustomerPlanDetailedInfo(FM1120CustomerPlan customerPlanInfo)
    {
        this.customerPlanInfo = customerPlanInfo;
    }
}
