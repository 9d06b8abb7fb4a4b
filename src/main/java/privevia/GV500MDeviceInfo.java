/*
 * Extends DeviceInfo with the device's MSISDN, a customer plan number and an optional detailed
 * plan object. The constructors fill the inherited fields at different depths: a light one with
 * id, client, nick, color and model name; a full one that adds time zone, offset, IMEI,
 * authorization and units; and a variant that also sets since. No constructor sets the detailed
 * plan; it is attached afterwards through setCustomerPlanDetailedInfo.
 */
package privevia;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV500MDeviceInfo extends DeviceInfo {

    public String MSISDN;
    public int customerPlan;
    public GV500MCustomerPlan customerPlanInfo;

    /**
     * Leaves every field at its default, for callers that fill fields directly.
     */
    public GV500MDeviceInfo(){}


    /**
     * Sets only the display fields; authorization, plan and time zone stay at their defaults.
     */
    public GV500MDeviceInfo(int id, int clientId, String nick, String color,
                            String modelName, String modelId){

        this.idDevice = id;
        this.clientId = clientId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
    }

    /**
     * The idExt argument goes into messageDistributor and timeOffset into timeOffset_hours.
     */
    public GV500MDeviceInfo(int id, int clientID, int authorized, int model,
                            String msisdn, Integer idExt, String modelName, String nick,
                            TimeZone timeZone, float timeOffset, String imei, int customerPlan, String color, String units){

        this.idDevice = id;
        this.model = model;
        this.MSISDN = msisdn;
        this.messageDistributor = idExt;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = imei;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientID;
        this.units = units;
    }

    public GV500MDeviceInfo(int id, int clientID, int authorized, int model,
                            String msisdn, Integer idExt, String modelName, String nick,
                            TimeZone timeZone, float timeOffset, String imei, int customerPlan, String color,
                            long since, String units){

        this.idDevice = id;
        this.model = model;
        this.MSISDN = msisdn;
        this.messageDistributor = idExt;
        this.modelName = modelName;
        this.nick = nick;
        this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeOffset;
        this.IMEI = imei;
        this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = clientID;
        this.since = since;
        this.units = units;
    }

    public void setCustomerPlanDetailedInfo(GV500MCustomerPlan info){
        this.customerPlanInfo = info;
    }
}
