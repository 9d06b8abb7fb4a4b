/*
 * Extends DeviceInfo with device fields (suntechSubModelAux, MSISDN, a plan id and detailed plan,
 * manufacturerId) and offers four constructors for different amounts of known data. Every
 * constructor starts suntechSubModelAux at "ST4950", and the three that take a subModel replace it
 * with subModel only when subModel equals "ST640". No constructor sets customerPlanInfo; it is
 * attached afterwards through setCustomerPlanDetailedInfo.
 */
package zenlato;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class ST4950DeviceInfo extends DeviceInfo{
	public String suntechSubModelAux;
	public String MSISDN;
	public ST4950CustomerPlan customerPlanInfo;
	/**
	 * customerPlan holds only the int plan id; customerPlanInfo holds the full plan object once
	 * set.
	 */
	public int customerPlan;
	public String manufacturerId;

	public ST4950DeviceInfo() {
		this.suntechSubModelAux = "ST4950";
		this.manufacturerId = null;
	}
	
	/**
	 * userId is stored in the inherited clientId field. subModel must not be null, since calling
	 * equals on it would throw NullPointerException.
	 */
	public ST4950DeviceInfo(
			int idDevice,
			int userId,
			String nick,
			String color,
			String modelName,
			String modelId,
			String subModel){

		this.idDevice = idDevice;
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
		this.subModel = subModel;
		this.suntechSubModelAux = "ST4950";
		
		// For example, subModel "ST640" gives suntechSubModelAux "ST640", while any other value
		// leaves it "ST4950".
		if (subModel.equals("ST640")) {
			this.suntechSubModelAux = subModel;
		}
		
	}
	
	/**
	 * customerId goes to clientId and timeOffsetInHours to timeOffset_hours; since is left unset
	 * here, unlike the next constructor.
	 */
	public ST4950DeviceInfo(
			int idDevice,
			int customerId,
			int authorized,
			int model,
			String subModel,
			String MSISDN,
			Integer messageDistributor,
			String modelName,
			String nick,
			TimeZone timeZone,
			float timeOffsetInHours,
			String IMEI,
			String manufacturerId,
			int customerPlan,
			String color,
			String units) 
	{
		this.suntechSubModelAux = "ST4950";
		this.idDevice = idDevice;
		this.model = model;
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

		if (subModel.equals("ST640")) {
			suntechSubModelAux = subModel;
		}

		this.manufacturerId = manufacturerId;
	}
	
	/**
	 * Same as the previous constructor plus since; here manufacturerId is stored before the ST640
	 * check, which does not change the result.
	 */
	public ST4950DeviceInfo(
			int idDevice,
			int customerId,
			int authorized,
			int model,
			String subModel,
			String MSISDN,
			Integer messageDistributor,
			String modelName,
			String nick,
			TimeZone timeZone,
			float timeOffsetInHours,
			String IMEI,
			String manufacturerId,
			int customerPlan,
			String color,
			long since,
			String units) 
	{
		this.suntechSubModelAux = "ST4950";
		this.idDevice = idDevice;
		this.model = model;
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
		this.manufacturerId = manufacturerId;
		
		if (subModel.equals("ST640")) {
			suntechSubModelAux = subModel;
		}
	}

	public void setCustomerPlanDetailedInfo(ST4950CustomerPlan customerPlan){
		this.customerPlanInfo = customerPlan;
	}

}
