/*
 * Extends the shared DeviceInfo with the MSISDN, a customer plan id and an optional detailed plan
 * object. The constructors fill inherited fields directly. The two full constructors differ only
 * in whether since is set, and the short one sets just the id, owner, nick, color and model name.
 * No constructor sets customerPlanInfo; it is filled only through setCustomerPlanDetailedInfo, so
 * readers must check it for null or call that setter first.
 */
package micron.at3g;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class AT3GDeviceInfo extends DeviceInfo {
    public String MSISDN;
    public int customerPlan;
    public AT3GCustomerPlan customerPlanInfo; //Hold the detailed info of the customerPlan listed in customerPlan id here.

    /**
     * The inherited clientId receives customerId, and timeOffset_hours receives timeOffsetInHours.
     * since is not set here, so use the other full constructor when that value is known.
     */
    public AT3GDeviceInfo(int idDevice,// device id
                          int customerId,// client user id
                          int authorized,// authorized to (ignition sensor)

                          int model,

                          String MSISDN,
                          Integer messageDistributor,//narrow-band
                          String modelName,
                          String nick,
                          TimeZone timeZone,
                          float timeOffsetInHours,

                          String IMEI,
                          int customerPlan,
                          String color,
                          String units) {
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

    public AT3GDeviceInfo(int idDevice,// device id
                          int customerId,// client user id
                          int authorized,// authorized to (ignition sensor)
                          int model,
                          String MSISDN,
                          Integer messageDistributor,//narrow-band
                          String modelName,
                          String nick,
                          TimeZone timeZone,
                          float timeOffsetInHours,
                          String IMEI,
                          int customerPlan,
                          String color,
                          long since,
                          String units) {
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
     * Leaves every field at its default, so the caller fills the fields afterwards.
     */
    public AT3GDeviceInfo() {

    }

    public AT3GDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * Attaches the plan details for the customerPlan id; nothing here checks that the two refer to
     * the same plan.
     */
    public void setCustomerPlanDetailedInfo(AT3GCustomerPlan customerPlanInfo) {
        this.customerPlanInfo = customerPlanInfo;
    }
}
