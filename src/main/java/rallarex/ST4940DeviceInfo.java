/*
 * Extends DeviceInfo with what a device record of this model needs: the phone number, the customer
 * plan id and details, the manufacturer id and a submodel marker. Three constructors fill
 * different subsets, mostly fields inherited from DeviceInfo, and each one sets suntechSubModelAux
 * from the submodel. The plan details are attached afterwards through setCustomerPlanDetailedInfo.
 */
package rallarex;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class ST4940DeviceInfo extends DeviceInfo {

	/**
	 * Stays ST4940 unless a constructor gets a subModel exactly equal to ST640, case included, in
	 * which case it becomes ST640. The no-argument constructor keeps the default.
	 */
	public String suntechSubModelAux = "ST4940";
	public String MSISDN;
	public int customerPlan;
	public ST4940CustomerPlan customerPlanInfo; 
	public String manufacturerId = null;
	
	public ST4940DeviceInfo(){
		
	}
	
	/**
	 * subModel must not be null, because equals is called on it. The same holds for the two longer
	 * constructors.
	 */
	public ST4940DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId, String subModel){
		this.idDevice = idDevice;
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
		this.subModel = subModel;
		if(subModel.equals("ST640")){
			suntechSubModelAux = subModel;
		}
	}
	
	public ST4940DeviceInfo(int idDevice, int customerId, int authorized, int model, String subModel,
			String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, 
			String IMEI, String manufacturerId, int customerPlan, String color, String units) {
		this.idDevice  = idDevice;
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
		if(subModel.equals("ST640")){
			suntechSubModelAux = subModel;
		}
		this.manufacturerId = manufacturerId;
		
	}
	
	/**
	 * Same as the constructor above, plus the since value.
	 */
	public ST4940DeviceInfo(int idDevice, int customerId, int authorized, int model, String subModel,
			String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, 
			String IMEI, String manufacturerId, int customerPlan, String color, long since, String units) {
		this.idDevice  = idDevice;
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
		if(subModel.equals("ST640")){
			suntechSubModelAux = subModel;
		}
	}
	
	public void setCustomerPlanDetailedInfo(ST4940CustomerPlan customerPlanInfo){
		this.customerPlanInfo = customerPlanInfo;
	}
	
	
}
