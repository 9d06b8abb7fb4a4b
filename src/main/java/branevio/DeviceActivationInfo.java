/*
 * Records a device's activation: its unique code, domain, owning customer, activation and insert
 * times, and the number of days of service included.
 */
package branevio;

public class DeviceActivationInfo {
    public int deviceId;
    public String deviceUniqueCode;
    public String domain;
    /**
     * Held as an int rather than a boolean, so whatever value is passed is stored as given.
     */
    public int isActive;
    public int customerId;
    public long activationDate;
    public long insertTime;
    public int includedDaysOfService;

    public DeviceActivationInfo(int deviceId, String deviceUniqueCode, String domain, int isActive, int customerId, long activationDate, long insertTime, int includedDaysOfService) {
        this.deviceId = deviceId;
        this.deviceUniqueCode = deviceUniqueCode;
        this.domain = domain;
        this.isActive = isActive;
        this.customerId = customerId;
        this.activationDate = activationDate;
        this.insertTime = insertTime;
        this.includedDaysOfService = includedDaysOfService;
    }
    
}
