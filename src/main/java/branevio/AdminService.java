/*
 * Groups one service's id, name, owner id, status, device, paid-until value and suspension delay
 * in hours. Billing plan and customer info are attached afterwards through their setters, so both
 * stay null until those setters are called.
 */
package branevio;

public class AdminService {
    public int serviceId; 
    public String name;
    public int customerId;
    public AdminServiceStatus serviceStatus; 
    public DeviceInfo deviceInfo;
    public ClientInfo customerInfo;
    public long paidUntil;
    public int suspendAfterNHours;
    public BillingPlan billingPlan;
    
    public void setBillingPlan(BillingPlan billingPlan){
        this.billingPlan = billingPlan;
    }

    /**
     * The parameter order puts customerId before serviceStatus, which differs from the field
     * order.
     */
    public AdminService(int serviceId, String name, int customerId,  AdminServiceStatus serviceStatus, DeviceInfo deviceInfo, long paidUntil, int suspendAfterNHours) {
        this.serviceId = serviceId;
        this.name = name;
        this.serviceStatus = serviceStatus;
        this.customerId = customerId;
        this.deviceInfo = deviceInfo;
        this.paidUntil = paidUntil;
        this.suspendAfterNHours = suspendAfterNHours;
        

    }

    public void setCustomerInfo(ClientInfo customerInfo) {
        this.customerInfo = customerInfo;
    }
}
