/*
 * Holds the details of one tracked device on top of the inherited device data: its phone number,
 * the numeric id of its customer plan and, once set separately, the full plan object. Constructors
 * fill only the fields they list; setCustomerPlanDetailedInfo attaches the plan object, which no
 * constructor sets.
 */
package mironia;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class MU201DeviceInfo extends DeviceInfo {

	public String MSISDN;
	public int customerPlan;
	public MU201CustomerPlan  customerPlanInfo;
	
	public MU201DeviceInfo(){
		
	}

	/**
	 * Short form that sets only the id, owner, nick, color and model name; the owner goes into the
	 * inherited clientId.
	 */
	public MU201DeviceInfo (int idDevice, int userId, String nick, String color, String modelName, String modelId ){
    	this.idDevice=idDevice;
    	this.clientId=userId;
    	this.nick=nick;
    	this.color=color;
    	this.modelName=modelName;
    }
    
   /**
    * The customerId argument is stored as clientId, and customerPlan is only the plan id, not the
    * plan details.
    */
   public MU201DeviceInfo (int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color){
    	this.idDevice=idDevice;
    	this.model=model;
    	this.MSISDN=MSISDN;
    	this.messageDistributor=messageDistributor;
    	this.modelName=modelName;
    	this.nick=nick;
    	this.color=color;
    	this.timeZone=timeZone;
    	this.timeOffset_hours=timeOffsetInHours;
    	this.IMEI=IMEI;
    	this.customerPlan=customerPlan;
    	this.authorized=authorized;
    	this.clientId=customerId;
    }
   
   /**
    * Same as the previous constructor, plus the since value.
    */
   public MU201DeviceInfo (int idDevice, int customerId, int authorized, int model, String MSISDN, Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours, String IMEI, int customerPlan, String color, long since){
	    this.idDevice=idDevice;
	    this.model=model;
	    this.MSISDN=MSISDN;
	    this.messageDistributor=messageDistributor;
	    this.modelName=modelName;
	    this.nick=nick;
	    this.color=color;
	    this.timeZone=timeZone;
	    this.timeOffset_hours=timeOffsetInHours;
	    this.IMEI=IMEI;
	    this.customerPlan=customerPlan;
	    this.authorized=authorized;
	    this.clientId=customerId;
	    this.since=since;
	}
   
   public void setCustomerPlanDetailedInfo(MU201CustomerPlan customerPlanInfo){
	   this.customerPlanInfo=customerPlanInfo;
   }
}
