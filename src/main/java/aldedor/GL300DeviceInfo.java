/*
 * Extends the shared DeviceInfo with a phone number, a customer plan id and, once loaded, that
 * plan's full details. The constructors fill inherited fields such as clientId, model, timeZone
 * and units from their arguments. The detailed plan is attached afterwards through
 * setCustomerPlanDetailedInfo, so it stays null until that call is made.
 */
package aldedor;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL300DeviceInfo extends DeviceInfo {
	public String MSISDN;
	/**
	 * Holds the plan id only; the full plan object goes in customerPlanInfo.
	 */
	public int customerPlan;
	public GL300CustomerPlan customerPlanInfo;
	
	
	public GL300DeviceInfo() {
	}
	
	
	//minimal constructor
	public GL300DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
        // Sets only the identity and display fields, and stores userId in the inherited clientId
        // field.
        this.idDevice = idDevice;
        this.clientId = userId;
        this.nick = nick;
        this.color = color;
        this.modelName = modelName;
	}		
	
	
    public GL300DeviceInfo(int idDevice, int userId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName,
	String nick, TimeZone timeZone, float timeZoneOffset, String IMEI, int customerPlan, String color, String units) 
	{
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
		this.color = color;
        this.timeZone = timeZone;
        // timeZoneOffset is stored in the inherited timeOffset_hours field.
        this.timeOffset_hours = timeZoneOffset;
        this.IMEI = IMEI;
		this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = userId;
		this.units = units;
    } 	

    /**
     * Same as the constructor above, but also records since, which is passed just before units.
     */
    public GL300DeviceInfo(int idDevice, int userId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName,
	String nick, TimeZone timeZone, float timeZoneOffset, String IMEI, int customerPlan, String color, long since, String units) 
	{
        this.idDevice = idDevice;
        this.model = model;
        this.MSISDN = MSISDN;
        this.messageDistributor = messageDistributor;
        this.modelName = modelName;
        this.nick = nick;
		this.color = color;
        this.timeZone = timeZone;
        this.timeOffset_hours = timeZoneOffset;
        this.IMEI = IMEI;
		this.customerPlan = customerPlan;
        this.authorized = authorized;
        this.clientId = userId;
		this.since = since;
		this.units = units;
    } 	
    
    
	public void setCustomerPlanDetailedInfo(GL300CustomerPlan customerPlanInfo) {
		this.customerPlanInfo = customerPlanInfo;
	}
	
}
