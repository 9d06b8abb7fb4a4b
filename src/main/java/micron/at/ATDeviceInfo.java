/*
 * Extends DeviceInfo with an MSISDN string, a customer plan id and an optional detailed plan
 * object. Its constructors fill inherited device fields from argument lists of different lengths.
 * The short constructor sets only identity and display fields. Both long constructors also set
 * model, message distributor, time zone, offset, IMEI, plan id, authorization and units, and one
 * of them adds since. The detailed plan object is attached afterwards through
 * setCustomerPlanDetailedInfo.
 */
package micron.at;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class ATDeviceInfo extends DeviceInfo {
    
    
    /*
    *Propierties
    */
    
    public String MSISDN;
    /**
     * Holds only the plan id; nothing in this class keeps it in step with customerPlanInfo.
     */
    public int customerPlan;
    public ATCustomerPlan customerPlanInfo;
    
    /*
    *Basic constructor
    */
    
    public ATDeviceInfo(){
        
    }
    
    /**
     * Sets id, owner, nick, color and model name, leaving the other inherited and local fields at
     * their defaults.
     */
    public ATDeviceInfo( int idDevice, 
                         int userId, 
                         String nick, 
                         String color, 
                         String modelName, 
                         String modelId){

        this.idDevice = idDevice;
        // The userId argument is stored in the inherited clientId field.
        this.clientId = userId;                                                                       
        this.nick = nick;
        this.color = color;                                                                        
        this.modelName = modelName;
    }
    
    /**
     * Fills everything except since and customerPlanInfo; customerId goes to clientId and
     * timeOffsetInHours to timeOffset_hours.
     */
    public ATDeviceInfo( int idDevice, 
                         int customerId, 
                         int authorized,
                         int model, 
                         String MSISDN, 
                         Integer messageDistributor, 
                         String modelName, 
                         String nick, 
                         TimeZone timeZone, 
                         float timeOffsetInHours, 
                         String IMEI, 
                         int customerPlan,
                         String color, String units ){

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
     * Matches the constructor above but also stores since, passed just before units.
     */
    public ATDeviceInfo( int idDevice, 
                         int customerId, 
                         int authorized,
                         int model, 
                         String MSISDN, 
                         Integer messageDistributor, 
                         String modelName, 
                         String nick, 
                         TimeZone timeZone, 
                         float timeOffsetInHours, 
                         String IMEI, 
                         int customerPlan,
                         String color,
                         long since,
                         String units){
        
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
     * Attaches the full plan object; no constructor sets customerPlanInfo, so it stays null until
     * this is called.
     */
    public void setCustomerPlanDetailedInfo( ATCustomerPlan customerPlanInfo )
    {
        
        this.customerPlanInfo = customerPlanInfo;
        
    }
}
