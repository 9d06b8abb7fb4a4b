/*
 * Extends DeviceInfo with a phone number, a plan number and an optional detailed plan. Three
 * constructors fill inherited fields from loaded data: the two long ones differ only in whether
 * since is set, and the short one sets just id, owner, nick, color and model name. No constructor
 * sets the detailed plan; setCustomerPlanDetailedInfo attaches it afterwards.
 */
package selrolor;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL320MDeviceInfo extends DeviceInfo {
	public String MSISDN;
	public int customerPlan;
	
	public GL320MCustomerPlan customerPlanInfo;
	
	public GL320MDeviceInfo() {
		
	}
	
	/**
	 * customerId goes into the inherited clientId and timeOffsetInHours into timeOffset_hours;
	 * since is not set here.
	 */
	public GL320MDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, 
			String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
		super();
		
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
	
	public GL320MDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor,
			String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan,
			String color, long since, String units) {
		super();
		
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
	 * userId is stored in clientId; model, timeZone, IMEI and units are not set here.
	 */
	public GL320MDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
		super();
		
		this.idDevice = idDevice;
		this.modelName = modelName;
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
	}
	
	/**
	 * customerPlan holds only the plan number; the full plan object is attached through this
	 * setter, so customerPlanInfo is null until it is called.
	 */
	public void setCustomerPlanDetailedInfo(GL320MCustomerPlan customerPlanInfo) {
		this.customerPlanInfo = customerPlanInfo;
	}
}
