/*
 * Extends the shared device record with this model's phone number and plan. It can be built four
 * ways: empty, a short form with identity and display fields, and two full forms that differ only
 * in also setting since. The numeric plan id and the detailed plan object are separate fields. The
 * object is filled only through setCustomerPlanDetailedInfo, so it stays null until that call.
 */
package evsatia;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV55DeviceInfo extends DeviceInfo{ // add some specific stuff from this tracker model
    public String MSISDN;
    public int customerPlan; // field from the database, corresponding to plan name
    public GV55CustomerPlan customerPlanInfo;
    /**
     * Leaves every field at its Java default, for callers that assign fields directly.
     */
    public GV55DeviceInfo(){
    }
    /**
     * userId is stored as the inherited clientId. model, MSISDN, IMEI, time zone and plan are left
     * unset.
     */
    public GV55DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId){
        this.idDevice=idDevice;
        this.clientId=userId;
        this.nick=nick;
        this.color=color;
        this.modelName=modelName;
    }
    public GV55DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units){ // full specification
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
    /**
     * Same as the full form above, plus the since timestamp.
     */
    public GV55DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units){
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
    public void setCustomerPlanDetailedInfo(GV55CustomerPlan customerPlanInfo){
        this.customerPlanInfo=customerPlanInfo;
    }
}
