/*
 * Extends the shared DeviceInfo with the device's MSISDN, a numeric customer plan id and a
 * separate, detailed GV500CustomerPlan object. Each constructor sets a different subset of the
 * inherited fields, such as idDevice, clientId, nick and units. None of them sets
 * customerPlanInfo, which stays null until setCustomerPlanDetailedInfo is called. Fields a
 * constructor skips keep whatever DeviceInfo gives them.
 */
package mitaro;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV500DeviceInfo extends DeviceInfo {

    public GV500CustomerPlan customerPlanInfo;
    public String MSISDN;
    /**
     * Plan id only; the matching plan object goes in customerPlanInfo.
     */
    public int customerPlan;

    public GV500DeviceInfo(){
        super();
    }

    /**
     * Short form: the userId argument is stored in the inherited clientId.
     */
    public GV500DeviceInfo(int idDevice, int userId, String nickname, String color, String modelName, String modelId){
        super();
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nickname;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * Full form: customerId is also stored in clientId. timeOffsetInHours is a float, so an offset
     * such as 5.5 keeps its fraction.
     */
    public GV500DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName,
                           String nickname, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
        super();
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nickname;
        this.color = color;
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.units = units;
    }

    /**
     * Same as the form above, with since also set; the other full form does not assign it.
     */
    public GV500DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName,
                           String nickname, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units) {
        super();
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nickname;
        this.color = color;
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = customerId;
        this.since = since;
        this.units = units;
    }

    /**
     * Attaches the detailed plan after construction; a null argument clears any earlier one.
     */
    public void setCustomerPlanDetailedInfo(GV500CustomerPlan gv500CustomerPlan){
        customerPlanInfo = gv500CustomerPlan;
    }
}
