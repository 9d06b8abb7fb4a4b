/*
 * Carries engine lifetime totals, hours of operation and revolutions, as Doubles that are null
 * when the source marked them not available. J1939Methods.getEngineHoursRevolutions uses the
 * two-value constructor, and the five-value one also stamps the device id and time.
 */
package elmevio.J1939;

public class EngineHoursRevolutions 
{
    /**
     * deviceId, timeDateMillis and timeDateText keep their defaults of 0, 0 and null.
     */
    public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions)
    {
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
    
    public EngineHoursRevolutions(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalHoursOfOperation, Double engineTotalRevolutions)
    {
        this.deviceId = deviceId;
        
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalHoursOfOperation;
    public Double engineTotalRevolutions;
}
