/*
 * Extends DeviceInfo with an MSISDN string and the customer plan, which is kept as a plan id and,
 * separately, as a full GV300CustomerPlan object. Most fields the constructors set belong to
 * DeviceInfo. None of the constructors sets customerPlanInfo, so it stays null until
 * setCustomerPlanDetailedInfo is called.
 */
package selrador;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GV300DeviceInfo extends DeviceInfo {

	public String MSISDN;
	public int customerPlan;
	public GV300CustomerPlan customerPlanInfo;

	/**
	 * Sets nothing, so MSISDN, customerPlan and customerPlanInfo stay at null or 0.
	 */
	public GV300DeviceInfo() {

	}

	/**
	 * Fills only idDevice, clientId, nick, color and modelName, so model, MSISDN, timeZone and
	 * customerPlan stay unset.
	 */
	public GV300DeviceInfo(int idDevice, int clientId, String nick, String color, String modelName, String modelId) {
		this.idDevice = idDevice;
		this.clientId = clientId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}

	/**
	 * timeOffsetInHours is stored in timeOffset_hours, and customerPlan gets only the plan id, not
	 * the plan details.
	 */
	public GV300DeviceInfo(int idDevice, int clientId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick,
			TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color,String units) {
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
		this.clientId = clientId;
		this.units = units;
	}
	
	/**
	 * Does the same as the constructor above and also stores since.
	 */
	public GV300DeviceInfo(int idDevice, int clientId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick,
			TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color,long since,String units) {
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
		this.clientId = clientId;
		this.since = since;
		this.units = units;
	}

	/**
	 * Stores the given plan as it is, without checking it against the id in customerPlan.
	 */
	public void setCustomerPlanDetailedInfo(GV300CustomerPlan customerPlanInfo) {
		this.customerPlanInfo = customerPlanInfo;
	}
}
