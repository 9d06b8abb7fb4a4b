package calvitro;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class SMARTONEDeviceInfo extends DeviceInfo
{	
 	public String MSISDN;
 	public SMARTONECustomerPlan customerPlanInfo;
 	public int customerPlan;	

	/**
	 * Leaves every field at its default, so callers must fill the fields before use.
	 */
	public SMARTONEDeviceInfo ()
	{
		
	}
	
    /**
     * modelId is accepted but never stored, so model keeps its default; MSISDN, IMEI and timeZone
     * also stay unset.
     */
    public SMARTONEDeviceInfo(int idDevice, int clientId, String nick, String color, String modelName, String modelId)
	{
		this.idDevice = idDevice;
		this.clientId = clientId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}    
	
	/**
	 * creates an object with all the device and connection information for an smart one device
	 * @param idDevice
	 * @param clientId
	 * @param authorized
	 * @param modelId
	 * @param MSISDN
	 * @param messageDistributor
	 * @param modelName
	 * @param nick
	 * @param timeZone
	 * @param timeOffsetInHours
	 * @param IMEI
	 * @param customerPlan
	 * @param color
	 * @param units
	 */
	public SMARTONEDeviceInfo(int idDevice, int clientId, int authorized, int modelId, String MSISDN, Integer messageDistributor, String modelName, String nick,
			TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, String units)
	{
		this.idDevice = idDevice;
		this.model = modelId;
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
	 * creates an object with all the device and connection information for an smart one device
	 * @param idDevice
	 * @param clientId
	 * @param authorized
	 * @param modelId
	 * @param MSISDN
	 * @param messageDistributor
	 * @param modelName
	 * @param nick
	 * @param timeZone
	 * @param timeOffsetInHours
	 * @param IMEI
	 * @param customerPlan
	 * @param color
	 * @param since - timestamp for the last time when the device connected to the platform
	 */
	public SMARTONEDeviceInfo(int idDevice, int clientId, int authorized, int modelId, String MSISDN, Integer messageDistributor, String modelName, String nick,
			TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since, String units)
	{
		this.idDevice = idDevice;
		this.model = modelId;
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
	 * Sets the detailed plan object separately; the customerPlan id stored by the constructor is
	 * not checked against it.
	 */
	public void setCustomerPlanDetailedInfo(SMARTONECustomerPlan customerPlanInfo)
	{
		this.customerPlanInfo = customerPlanInfo;
	}
}
