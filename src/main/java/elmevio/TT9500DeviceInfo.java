/*
 * Extends the shared device record with a phone number, a plan id and an optional detailed plan
 * object. Each constructor writes a different subset of inherited and own fields, and the detailed
 * plan is attached afterwards through its setter.
 */
package elmevio;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class TT9500DeviceInfo extends DeviceInfo{

	public String MSISDN;
	public int customerPlan;
	public TT9500CustomerPlan customerPlanInfo;

	public TT9500DeviceInfo() {
		super();
	}

	/**
	 * userId is stored as the inherited clientId; model, plan and phone number are not set by this
	 * constructor.
	 */
	public TT9500DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId){
	
		this.idDevice = idDevice;
		this.clientId = userId;		
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}

	/**
	 * customerId maps to clientId and timeOffsetInHours to timeOffset_hours; customerPlan holds
	 * only the plan id, and customerPlanInfo stays null until setCustomerPlanDetailedInfo is
	 * called.
	 */
	public TT9500DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color) {
		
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
	}	

	/**
	 * Same as the previous constructor plus the inherited since value.
	 */
	public TT9500DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since ) {
		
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
	}
	
	public void setCustomerPlanDetailedInfo (TT9500CustomerPlan customerPlanInfo){
		this.customerPlanInfo = customerPlanInfo;
	}
}
