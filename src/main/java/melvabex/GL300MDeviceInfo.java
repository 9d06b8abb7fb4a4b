/*
 * Extends DeviceInfo with an MSISDN, an int customerPlan and a GL300MCustomerPlan object. Its
 * constructors fill mostly inherited fields, each a different subset, and any field a constructor
 * skips keeps its Java default. The plan object is set in a separate step through
 * setCustomerPlanDetailedInfo.
 */
package melvabex;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL300MDeviceInfo extends DeviceInfo {
	public String MSISDN;
	public int customerPlan;
	/**
	 * No constructor sets this, so it stays null until setCustomerPlanDetailedInfo is called; the
	 * int customerPlan is filled independently.
	 */
	public GL300MCustomerPlan customerPlanInfo;
	
	/**
	 * Leaves every field at its default, so all values must be assigned afterward.
	 */
	public GL300MDeviceInfo () {
		
	}
	
	/**
	 * Fills only identity and display fields; the userId argument is stored in the inherited
	 * clientId.
	 */
	public GL300MDeviceInfo (int idDevice, int userId, String nick, String color, String modelName, String modelId) {
		this.idDevice = idDevice;
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}
	
	/**
	 * The customerId argument goes into the inherited clientId, and timeOffsetInHours into
	 * timeOffset_hours.
	 */
	public GL300MDeviceInfo (int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units) {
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
	
	/**
	 * Same as the previous constructor, plus the inherited since value.
	 */
	public GL300MDeviceInfo (int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units) {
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
	 * Replaces any earlier plan object; the int customerPlan is not updated to match.
	 */
	public void setCustomerPlanDetailedInfo(GL300MCustomerPlan customerPlanInfo){
		this.customerPlanInfo = customerPlanInfo;
	}
	
}
