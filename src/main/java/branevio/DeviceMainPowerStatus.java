/*
 * Counts a device's main power events over day, three-day, week and month windows, together with
 * the last event time. Customer and device details are attached later through
 * setCustomerParameters.
 */
package branevio;

public class DeviceMainPowerStatus {
    public int deviceId;
    public long last_event_time; 
    public int last_day_events = 0;  
    public int last_three_days_events = 0; 
    public int last_week_events = 0;
    public int last_month_events = 0;    
    
    /**
     * Becomes true only inside setCustomerParameters. Callers can test it before reading
     * customerId through subModel, which are otherwise 0 or null.
     */
    public boolean hasCustomerParameters = false; 
    
    public int customerId;
    public String customerName; 
    public String deviceName;
    public String model;
    public String subModel;

    public DeviceMainPowerStatus(int deviceId, long last_event_time, int last_day_events, int last_three_days_events, int last_week_events, int last_month_events) {
        this.deviceId = deviceId;
        this.last_event_time = last_event_time;
        this.last_day_events = last_day_events;
        this.last_three_days_events = last_three_days_events;
        this.last_week_events = last_week_events;
        this.last_month_events = last_month_events;
    }

    public void setCustomerParameters(int customerId, String customerName, String deviceName, String model, String subModel) {
        this.hasCustomerParameters = true; 
        this.customerId = customerId;
        this.customerName = customerName;
        this.deviceName = deviceName;
        this.model = model;
        this.subModel = subModel;
    }
            
   
    
            
}
