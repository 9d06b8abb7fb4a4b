/*
 * Extends the base device record with the phone number (MSISDN), a numeric customer plan id and an
 * optional detailed plan object. The constructors write inherited fields such as idDevice,
 * clientId, nick and timeZone directly. The detailed plan is never set by a constructor, so it
 * stays null until setCustomerPlanDetailedInfo is called.
 */
package dalvaRia;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class DalvaRiaDeviceInfo extends DeviceInfo
{
	public String MSISDN;
	/**
	 * The plan as a plain id; customerPlanInfo below holds the full plan object once it has been
	 * attached.
	 */
	public int customerPlan;
	
	//Celular
	public DalvaRiaCustomerPlan customerPlanInfo;
	
	/**
	 * Leaves every field at its default, for callers that fill the public fields one by one.
	 */
	public DalvaRiaDeviceInfo()
	{
	}
	
	/**
	 * Sets only id, owner, nick, color and model name; the userId argument is stored as the
	 * inherited clientId.
	 */
	public DalvaRiaDeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId)
	{
		super();
		this.idDevice= idDevice;
		clientId=userId;
		this.nick=nick;
		this.color=color;
		this.modelName=modelName;
	}
	
	/**
	 * Full constructor without since, which therefore keeps its inherited default; customerId is
	 * stored as clientId.
	 */
	public DalvaRiaDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick,TimeZone timeZone,
			float timeOffsetInHours, String IMEI, int customerPlan, String color,String units)
	{
		super();
		this.idDevice= idDevice;
		this.model= model;
		this.MSISDN= MSISDN;
		this.messageDistributor= messageDistributor;
		this.modelName=modelName;
		this.nick=nick;
		this.color=color;
		this.timeZone=timeZone;
		this.timeOffset_hours=timeOffsetInHours;
		this.IMEI=IMEI;
		this.customerPlan=customerPlan;
		this.authorized=authorized;
		this.clientId = customerId;
		this.units= units;
	}
	
	/**
	 * Same assignments as the previous constructor plus since.
	 */
	public DalvaRiaDeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick,TimeZone timeZone,
			float timeOffsetInHours, String IMEI, int customerPlan, String color, long since,String units)
	{
		super();
		this.idDevice= idDevice;
		this.model= model;
		this.MSISDN= MSISDN;
		this.messageDistributor= messageDistributor;
		this.modelName=modelName;
		this.nick=nick;
		this.color=color;
		this.timeZone=timeZone;
		this.timeOffset_hours=timeOffsetInHours;
		this.IMEI=IMEI;
		this.customerPlan=customerPlan;
		this.authorized=authorized;
		this.clientId = customerId;
		this.since= since;
		this.units= units;
	}
	
	/**
	 * =========================================================
	 * CELULAR
	 * =========================================================
	 */
	
	//INFORMACION DETALLADA DEL PLAN
    public void setCustomerPlanDetailedInfo(DalvaRiaCustomerPlan customerPlanInfo)
    {
    	// Replaces any plan set earlier, and stores whatever is passed, including null.
    	this.customerPlanInfo= customerPlanInfo;
    }
	
	
	
}
