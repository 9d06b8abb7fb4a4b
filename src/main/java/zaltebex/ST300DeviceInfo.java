/*
 * Extends DeviceInfo with the SIM number, a customer plan id with its detailed plan object, and a
 * sub-model label. The constructors differ in how much of the inherited device data they fill.
 * None of them sets customerPlanInfo, which has to be attached afterwards through
 * setCustomerPlanDetailedInfo. Every constructor that takes a subModel compares it with "ST640" to
 * pick suntechSubModelAux.
 */
package zaltebex;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class ST300DeviceInfo extends DeviceInfo{
	
	public String MSISDN;
	public int customerPlan;
	public ST300CustomerPlan customerPlanInfo;
	
	/**
	 * Any other sub-model, for example "ST340", leaves this at "ST300"; only an exact "ST640"
	 * replaces it.
	 */
	public String suntechSubModelAux = "ST300";
	
	/**
	 * Get devices for user without IMEI
	 */
	public ST300DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId, String subModel ) {
		
		this.idDevice = idDevice;
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
		this.subModel = subModel;
		
		// equals is called on subModel, so a null subModel throws NullPointerException here and in
		// the other two constructors.
		if(subModel.equals("ST640"))
			suntechSubModelAux = subModel;
	}
	
	public ST300DeviceInfo(int idDevice,int customerId, int authorized, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units ) {
		
		this.idDevice = idDevice;
		this.model  = model;
		this.subModel = subModel;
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

		if(subModel.equals("ST640"))
			suntechSubModelAux = subModel;
	}
	
	/**
	 * Same assignments as the previous constructor, plus the since value.
	 */
	public ST300DeviceInfo(int idDevice,int customerId, int authorized, int model, String subModel, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units ) {
		
		this.idDevice = idDevice;
		this.model  = model;
		this.subModel = subModel;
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

		if(subModel.equals("ST640"))
			suntechSubModelAux = subModel;
	}
	
	/**
	 * Leaves every field at its default, with suntechSubModelAux staying "ST300".
	 */
	public ST300DeviceInfo() {

		
	}
	
	/**
	 * Stores the full plan object as given; the int customerPlan field is not compared with it.
	 */
	public void setCustomerPlanDetailedInfo(ST300CustomerPlan customerPlanInfo) {
		
		this.customerPlanInfo = customerPlanInfo;
	}
}
