/*
 * Holds the record of one TT8850 unit on top of the shared DeviceInfo fields, adding the SIM
 * number, a numeric customer plan and an optional detailed plan object. The constructors fill the
 * inherited fields from their arguments. The shortest one sets only identity and display values,
 * and the two long ones differ only in whether since is given. No constructor sets the detailed
 * plan; it is attached afterwards through setCustomerPlanDetailedInfo.
 */
package gardavan;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class TT8850DeviceInfo extends DeviceInfo {

    /**
     * Null until setCustomerPlanDetailedInfo is called; it is public, so callers may also assign
     * it directly.
     */
    public TT8850CustomerPlan customerPlanInfo;
    public int customerPlan;
    public String MSISDN;

    public TT8850DeviceInfo() {
        super();
    }

    /**
     * Sets only id, client, nick, color and modelName; MSISDN and customerPlanInfo stay null and
     * customerPlan stays 0.
     */
    public TT8850DeviceInfo(int idDevice, int clientId, String nick, String color, String model, String model2) {
        super();
        this.idDevice = idDevice;
        this.clientId = clientId;
        this.nick = nick;
        this.color = color;
        this.modelName = model;
    }
     
    /**
     * idDeviceModel goes to the numeric model field while the model string goes to modelName.
     */
    public TT8850DeviceInfo(int idDevice, int clientId, int authorized, int idDeviceModel, String MSISDN, Integer messageDistributor,
            String model, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
        super();
        this.idDevice = idDevice;
        this.model = idDeviceModel;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = model;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffsetInHours;
        this.IMEI = IMEI;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientId;
        this.units = units;
    }

    /**
     * Makes the same assignments as the fourteen-argument form plus since, which that form leaves
     * unset.
     */
    public TT8850DeviceInfo(int idDevice, int clientId, int authorized, int idDeviceModel, String MSISDN, Integer messageDistributor,
            String model, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units) {
        super();
        this.idDevice = idDevice;
        this.model = idDeviceModel;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = model;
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
    
    public void setCustomerPlanDetailedInfo(TT8850CustomerPlan customerPlanInfo){
        this.customerPlanInfo = customerPlanInfo;
    }
}
