/*
 * Holds the data kept for one device of this family on top of the fields inherited from
 * DeviceInfo: SIM identifiers, previously received identifiers and the customer plan. One of the
 * constructors fills the fields. The detailed plan object is attached afterwards through
 * setCustomerPlanDetailedInfo, because no constructor takes it.
 */
package garroria;

import branevio.DeviceInfo;

import java.util.TimeZone;

/**
 * La clase contenedora de la informacion del dispositivo
 */
public class Garroria100_101 extends DeviceInfo{
	/**  The MSISDN of the device */
    public String MSISDN;
    /**  The IMSI of the device */
    public String IMSI;
    /**
     * SIM card identifier, set only by the two long constructors.
     */
    public String SIMICCID;
    /** The previous last received IMEI  */
    public String IMEI_ok;

    /**  The previous last received MSISDN */
    public String MSISDN_ok;
    /**
     * Previous operator value, kept alongside IMEI_ok and MSISDN_ok. No constructor sets these
     * three, so they stay null until assigned directly.
     */
    public String operator_ok;
    

    /**  The CustomerPlan ID which the device is using */
	public int customerPlan;
	
	/**
	 * Detailed record for the plan named by customerPlan. It stays null until
	 * setCustomerPlanDetailedInfo is called, and nothing here keeps the two in step.
	 */
	public Garroria100CustomerPlan customerPlanInfo;

	/**
	 * Leaves every field at its default, for callers that fill the public fields one by one.
	 */
	public Garroria100_101(){
	}
    
    /**
     * Sets only identity and display fields; userId goes into the inherited clientId. SIM fields,
     * plan and time zone keep their defaults.
     */
    public Garroria100_101(int idDevice, int userId, String nick, String color, String modelName, String modelId){
    	this.idDevice = idDevice;
    	this.clientId = userId;
    	this.nick = nick;
    	this.color = color;
    	this.modelName = modelName;
    }
    
    /**
     * customerId is stored as clientId and timeOffsetInHours as timeOffset_hours; the inherited
     * since field keeps its default.
     */
    public Garroria100_101(int idDevice, int customerId, int authorized, int model, 
    		String MSISDN, String IMSI, String SIMICCID, Integer messageDistributor, 
    		String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, 
    		String IMEI, int customerPlan, String color){
	    	this.clientId = customerId;
			this.authorized = authorized;
			this.idDevice = idDevice;
			this.model = model;
			this.MSISDN = MSISDN;
			this.IMSI = IMSI;
			this.SIMICCID = SIMICCID;
			this.messageDistributor = messageDistributor;
			this.modelName = modelName;
			this.nick = nick;
			this.color = color;
			this.timeZone = timeZone;
			this.timeOffset_hours = timeOffsetInHours;
			this.IMEI = IMEI;
			this.customerPlan = customerPlan;
    }

    /**
     * Same assignments as the previous constructor, plus since.
     */
    public Garroria100_101(int idDevice, int customerId, int authorized, int model, 
    		String MSISDN, String IMSI, String SIMICCID, Integer messageDistributor, 
    		String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, 
    		String IMEI, int customerPlan, String color, long since){
	    	this.clientId = customerId;
			this.authorized = authorized;
			this.idDevice = idDevice;
			this.model = model;
			this.MSISDN = MSISDN;
			this.IMSI = IMSI;
			this.SIMICCID = SIMICCID;
			this.messageDistributor = messageDistributor;
			this.modelName = modelName;
			this.nick = nick;
			this.color = color;
			this.timeOffset_hours = timeOffsetInHours;
			this.timeZone = timeZone;
			this.IMEI = IMEI;
			this.customerPlan = customerPlan;
			this.since = since;
    }

    /**
     * Replaces only the detail object; the numeric customerPlan is left unchanged.
     */
    public void setCustomerPlanDetailedInfo(Garroria100CustomerPlan customerPlanInfo){
    	this.customerPlanInfo = customerPlanInfo;
    }
}
