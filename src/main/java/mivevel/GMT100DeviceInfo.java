/*
 * Device record that extends DeviceInfo with an MSISDN, a plan id and an optional detailed plan
 * object. Overloaded constructors fill different subsets of the inherited fields, and the two long
 * ones match except that one also sets since. No constructor sets the detailed plan; it has to be
 * attached afterwards through setCustomerPlanDetailedInfo.
 */
package mivevel;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GMT100DeviceInfo extends DeviceInfo {

    public String MSISDN;
    public int customerPlan;
    /**
     * Null until setCustomerPlanDetailedInfo is called; customerPlan holds the plan id separately,
     * and nothing keeps the two in agreement.
     */
    public GMT100CustomerPlan customerPlanInfo;

    public GMT100DeviceInfo(){
        super();
    }

    /**
     * The userId argument goes into the inherited clientId field, and only id, nick, color and
     * model name are set; every other field keeps its default.
     */
    public GMT100DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId){
        super();
        this.idDevice=idDevice;
        this.clientId=userId;
        this.nick=nick;
        this.color=color;
        this.modelName=modelName;
    }

    public GMT100DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
        super();
        this.idDevice=idDevice;
        this.model=model;
        this.MSISDN=MSISDN;
        this.messageDistributor=messageDistributor;
        this.modelName=modelName;
        this.nick=nick;
        this.color=color;
        this.timeZone=timeZone;
        this.timeOffset_hours=timeOffsetInHours;
        this.IMEI=IMEI;
        this.customerPlan=customerPlan;
        this.authorized=authorized;
        this.clientId=customerId;
        this.units=units;
    }

    public GMT100DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units) {
        super();
        this.idDevice=idDevice;
        this.model=model;
        this.MSISDN=MSISDN;
        this.messageDistributor=messageDistributor;
        this.modelName=modelName;
        this.nick=nick;
        this.color=color;
        this.timeZone=timeZone;
        this.timeOffset_hours=timeOffsetInHours;
        this.IMEI=IMEI;
        this.customerPlan=customerPlan;
        this.authorized=authorized;
        this.clientId=customerId;
        this.since=since;
        this.units=units;
    }

    public void setCustomerPlanDetailedInfo(GMT100CustomerPlan customerPlanInfo){
        this.customerPlanInfo=customerPlanInfo;
    }

}
