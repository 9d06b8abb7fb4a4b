/*
 * Reports one failure on a device, with its type, event time, client, admin user and domain, and
 * whether it was attended.
 */
package branevio;

public class DeviceFailure {
    public DeviceInfo deviceInfo;
    public int id;
    public String failureType;
    public long eventTimeMillis;
    public String eventTimeText;
    public long ackTimeMillis;
    public String ackTimeText;
    public boolean attended;
    public int clientId;
    public String clientName;  
    public String clientAlias;
    public int adminUser;
    public String domainName;

    /**
     * eventTimeText, ackTimeMillis and ackTimeText are not parameters here, so they stay null or 0
     * until assigned directly.
     */
    public DeviceFailure(int id, DeviceInfo deviceInfo, String failureType, long eventTimeMillis, boolean attended, int clientId, String clientName, String clientAlias, int adminUser, String domainName) {
        this.id = id;
        this.failureType = failureType;
        this.deviceInfo = deviceInfo;
        this.eventTimeMillis = eventTimeMillis;
        this.attended = attended;
        this.clientId = clientId;
        this.clientName = clientName;        
        this.adminUser = adminUser;
        this.domainName = domainName;
        this.clientAlias = clientAlias;
    }
    
    

}
