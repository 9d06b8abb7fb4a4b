/*
 * Carries trip and total vehicle distance as Doubles that are null when the source marked them
 * unavailable. J1939Methods.getVehicleDistance fills it through the two-value constructor, and the
 * longer one also records device id and time.
 */
package elmevio.J1939;

public class VehicleDistance 
{
    public VehicleDistance(Double tripDistance, Double totalVehicleDistance)
    {
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }
    
    public VehicleDistance(int deviceId, long timeDateMillis, String timeDateText, Double tripDistance, Double totalVehicleDistance)
    {
        this.deviceId = deviceId;
        
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;    
    public Double tripDistance;
    public Double totalVehicleDistance;
}
