/*
 * Holds a reduced zone rule with only the device id, the zone id and the arrive and leave values,
 * without the contact and timing fields of TT9500ZoneNotificationConfig.
 */
package elmevio;

public class TT9500ZoneNotificationConfigInDevice 
{
    public TT9500ZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave)
    {
        this.deviceId = deviceId;
        
        this.arrive = arrive;
        this.leave = leave;
        
        this.zoneId = zoneId;
    }
    
    public int deviceId;
    
    public int arrive;
    public int leave;
    
    public int zoneId;
}
