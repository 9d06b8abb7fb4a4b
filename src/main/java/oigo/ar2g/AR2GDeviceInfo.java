/*
 * Extends DeviceInfo with an MSISDN, a customer plan number and an optional detailed plan object.
 * Four constructors fill different subsets of fields: an empty one, a basic one, and two full ones
 * that differ only in whether they set since. Every constructor leaves customerPlanInfo null, and
 * setCustomerPlanDetailedInfo attaches it afterwards.
 */
package oigo.ar2g;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class AR2GDeviceInfo extends DeviceInfo {

	public String MSISDN;
	public int customerPlan;
	public AR2GCustomerPlan customerPlanInfo;
	
	public AR2GDeviceInfo(){
		//for empty device
	}
	
	public AR2GDeviceInfo(int idDevice, int userId, String nick, String color,String modelName, String modelId){
		//for basic info
		this.idDevice = idDevice;
		// userId goes into the inherited clientId, the same field the full constructors fill from
		// customerId. MSISDN, customerPlan and the time fields keep their defaults here.
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}
	
	public AR2GDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, 
			              String modelName, String nick, TimeZone timeZone, 
			              float timeOffsetInHours, String IMEI, int customerPlan, String color, 
			              String units){
		//for everyday use without since
		this.idDevice = idDevice;
		// since is not assigned here, so it keeps whatever value DeviceInfo gives it at
		// construction.
		this.model = model;
		this.MSISDN = MSISDN;
		this.messageDistributor = messageDistributor;
		this.modelName = modelName;
		this.nick = nick;
		this.color = color; 
		this.timeZone = timeZone;
		// The offset is stored as a float, so a fractional offset such as 5.5 hours is kept whole.
		this.timeOffset_hours = timeOffsetInHours;
		this.IMEI = IMEI;
		this.customerPlan = customerPlan;
		this.authorized = authorized;
		this.clientId = customerId;
		this.units = units;
	}
	
	public AR2GDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, 
            String modelName, String nick, TimeZone timeZone, 
            float timeOffsetInHours, String IMEI, int customerPlan, String color, 
            long since, String units){
		//with since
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
	 * Replaces any earlier plan object but leaves the customerPlan number unchanged, so callers
	 * should pass the plan that matches it.
	 */
	public void setCustomerPlanDetailedInfo(
			AR2GCustomerPlan customerPlanInfo) {
		this.customerPlanInfo = customerPlanInfo;		
	}
}
