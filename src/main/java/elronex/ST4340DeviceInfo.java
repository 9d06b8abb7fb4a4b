/*
 * Extends DeviceInfo with fields for this model: the MSISDN, a sub-model marker, a manufacturer
 * id, a customer plan id and, optionally, the full plan object. Four constructors fill different
 * subsets of inherited and own fields. Each constructor that takes a subModel copies it into
 * suntechSubModelAux only when it equals "ST640". No constructor sets customerPlanInfo, so it
 * stays null until setCustomerPlanDetailedInfo is called.
 */
package elronex;

import branevio.DeviceInfo;

import java.util.TimeZone;

/**
 * Extends DeviceInfo from branevio with ST4340 specific variables and methods.
 */
public class ST4340DeviceInfo extends DeviceInfo {

    public String MSISDN;
    /**
     * Defaults to "ST4340". A subModel of "ST640" replaces it; any other value, such as "ST300",
     * leaves "ST4340".
     */
    public String suntechSubModelAux = "ST4340";
    public String manufacturerId = null;
    public int customerPlan;
    public ST4340CustomerPlan customerPlanInfo;
    /**
     * Constructor with basic information.
     * */
    public ST4340DeviceInfo(int idDevice, int clientId, String nick, String color, String modelName, String modelId, String subModel) {
        this.idDevice = idDevice;
        this.clientId = clientId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
        this.subModel = subModel;
        // subModel.equals is called on the argument, so passing a null subModel throws
        // NullPointerException.
        if(subModel.equals("ST640")){ suntechSubModelAux=subModel;}
    }

    /**
     * Constructor with full information.
     * */
    public ST4340DeviceInfo(int idDevice, int customerId, int status, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick,
                            TimeZone timeZone, float timeOffsetInHours, String IMEI, String manufacturerId, int customerPlan, String color, String units){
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
        this.authorized = status;
        this.clientId = customerId;
        this.units = units;
        if(subModel.equals("ST640")){ suntechSubModelAux=subModel;}
        this.manufacturerId = manufacturerId;
    }

    /**
     * Every field keeps its default here, and suntechSubModelAux stays "ST4340".
     */
    public ST4340DeviceInfo(){

    }

    /**
     * Same as the full constructor, but it also stores the since value passed in.
     */
    public ST4340DeviceInfo(int idDevice, int clientId, int status, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick,
                            TimeZone timeZone, float timeOffsetInHours, String IMEI, String manufacturerId, int customerPlan, String color, long since, String units){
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
        this.authorized = status;
        this.clientId = clientId;
        this.since = since;
        this.units = units;
        this.manufacturerId = manufacturerId;
        if(subModel.equals("ST640")){ suntechSubModelAux=subModel;}
    }

    /**
     * Stores the plan object separately from the customerPlan id field. Nothing here checks that
     * the two refer to the same plan.
     */
    public void setCustomerPlanDetailedInfo(ST4340CustomerPlan customerPlanInfo){
        this.customerPlanInfo = customerPlanInfo;
    }
}
