/*
 * Extends DeviceInfo with the SIM phone number, a numeric customer plan id and, once attached, the
 * full plan object. Fields assigned here but not declared come from DeviceInfo. The constructors
 * fill different subsets of them, and the two long forms differ only in whether since is set. No
 * constructor sets customerPlanInfo; it is filled later through setCustomerPlanDetailedInfo.
 */
package daldetec;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV75WDeviceInfo extends DeviceInfo {
    public String MSISDN; //SIM phone
    public int customerPlan;
    public GV75WCustomerPlan customerPlanInfo;

    /**
     * No-argument form; every field declared here keeps its Java default.
     */
    public GV75WDeviceInfo(){}

    /**
     * Short form sets only identity and display fields; MSISDN, customerPlan and the time zone
     * fields are not assigned.
     */
    public GV75WDeviceInfo(int idDevice, int userId, String nick, String color, String model, String protocolId) {
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = model;
    }

    /**
     * Only this form sets since.
     */
    public GV75WDeviceInfo(int idDevice, int userId, int authorized, int model, String SIMPhone, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffset, String IMEI, int customerPlan, String color, long since, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = SIMPhone;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = userId;
        this.units = units;
        this.since = since;
    }

    /**
     * Same assignments as the form above except since, which this form does not set.
     */
    public GV75WDeviceInfo(int idDevice, int userId, int authorized, int model, String SIMPhone, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffset, String IMEI, int customerPlan, String color, String units) {
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = SIMPhone;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = userId;
        this.units = units;
    }

    /**
     * The only place the plan object is attached; customerPlan still holds just the numeric id.
     */
    public void setCustomerPlanDetailedInfo(GV75WCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
