/*
 * Carries trip and lifetime fuel used as Doubles that are null when unavailable.
 * J1939Methods.getFuelComsuption_Liquid fills it through the two-value constructor, and the longer
 * one also stamps device and time.
 */
package elmevio.J1939;

public class FuelConsumptionLiquid 
{
    /**
     * Takes trip before total, which is the order getFuelComsuption_Liquid passes them, even
     * though the fields are assigned total first.
     */
    public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed)
    {
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
    
    public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText, Double engineTripFuelUsed, Double engineTotalFuelUsed)
    {
        this.deviceId = deviceId;
        
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalFuelUsed = engineTotalFuelUsed;
        this.engineTripFuelUsed = engineTripFuelUsed;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;    
    public Double engineTotalFuelUsed;
    public Double engineTripFuelUsed;
}
