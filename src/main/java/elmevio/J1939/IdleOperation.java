/*
 * Carries lifetime idle fuel used and idle hours as Doubles that are null when unavailable.
 * J1939Methods.getIdleOperation builds it with the two-value constructor, while the longer one
 * also records device id and time.
 */
package elmevio.J1939;

public class IdleOperation 
{
    /**
     * Argument order is fuel then hours, matching the order getIdleOperation decodes them in.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours)
    {
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
    
    public IdleOperation(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalIdleFuelUsed, Double engineTotalIdleHours)
    {
        this.deviceId = deviceId;
        
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalIdleFuelUsed;
    public Double engineTotalIdleHours;
}
