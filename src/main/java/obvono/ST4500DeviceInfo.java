/*
 * Extends DeviceInfo with plan, phone number and manufacturer data for one device. Three
 * constructors fill inherited and own fields from arguments, and a no-argument one leaves them at
 * defaults. Each filling constructor sets suntechSubModelAux to subModel only when subModel equals
 * "ST640"; otherwise it keeps "ST4500". The detailed plan object is attached later through
 * setCustomerPlanDetailedInfo, separately from the int customerPlan set at construction.
 */
package obvono;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class ST4500DeviceInfo extends DeviceInfo
{
	public ST4500CustomerPlan customerPlanInfo;
	public int customerPlan;
	public String MSISDN;
	public String suntechSubModelAux= "ST4500";
	public String manufacturerId=null;
	
	/**
	 * Short form: sets identity, naming and colour fields only, storing userId_ in clientId;
	 * model, MSISDN, IMEI and timeZone stay unset.
	 */
	public ST4500DeviceInfo(int idDevice_, int userId_, String nick_, String color_, String modelName_, String modelId_, String subModel_)
	{
		idDevice = idDevice_;
		clientId = userId_;
		nick = nick_;
		color = color_;
		modelName = modelName_;
		subModel = subModel_;
		// subModel.equals throws NullPointerException when subModel_ is null, so every filling
		// constructor needs a non-null subModel.
		if(subModel.equals("ST640"))suntechSubModelAux = subModel;
	}
	
	public ST4500DeviceInfo()
	{
		
	}
	
	/**
	 * customerId_ is stored in the inherited clientId, and timeOffsetInHours_ in timeOffset_hours.
	 */
	public ST4500DeviceInfo(int idDevice_, int customerId_, int authorized_, int model_, String subModel_, String MSISDN_, Integer messageDistributor_, String modelName_, String nick_, TimeZone timeZone_, float timeOffsetInHours_, String IMEI_, String manufacturerId_, int customerPlan_, String color_, String units_)
	{
		idDevice = idDevice_;
		model = model_;
		subModel = subModel_;
		MSISDN = MSISDN_;
		messageDistributor = messageDistributor_;
		modelName = modelName_;
		nick = nick_;
		color = color_;
		timeZone = timeZone_;
		timeOffset_hours = timeOffsetInHours_;
		IMEI = IMEI_;
		customerPlan = customerPlan_;
		authorized = authorized_;
		clientId = customerId_;
		units = units_;
		if(subModel.equals("ST640"))suntechSubModelAux = subModel;
		manufacturerId = manufacturerId_;
	}

	
	/**
	 * Same as the previous form, but it also stores since_, which comes second to last in the
	 * argument list.
	 */
	public ST4500DeviceInfo(int idDevice_, int customerId_, int authorized_, int model_, String subModel_, String MSISDN_, Integer messageDistributor_, String modelName_, String nick_, TimeZone timeZone_, float timeOffsetInHours_, String IMEI_, String manufacturerId_, int customerPlan_, String color_, long since_, String units_)
	{
		idDevice = idDevice_;
		model = model_;
		subModel = subModel_;
		MSISDN = MSISDN_;
		messageDistributor = messageDistributor_;
		modelName = modelName_;
		nick = nick_;
		color = color_;
		timeZone = timeZone_;
		timeOffset_hours = timeOffsetInHours_;
		IMEI = IMEI_;
		customerPlan = customerPlan_;
		authorized = authorized_;
		clientId = customerId_;
		since = since_;
		units = units_;
		manufacturerId = manufacturerId_;
		if(subModel.equals("ST640"))suntechSubModelAux = subModel;
	}
	
	/**
	 * Only replaces the plan object; the int customerPlan is not changed here, so the two may
	 * disagree if callers mix them.
	 */
	public void setCustomerPlanDetailedInfo(ST4500CustomerPlan customerPlanInfo_)
	{
		customerPlanInfo = customerPlanInfo_;
	}
}
