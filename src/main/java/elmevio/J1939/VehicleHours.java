/*
 * Carries total vehicle hours and power takeoff hours. J1939Methods.getVehicleHours fills it,
 * setting totalVehicleHours to -1.0 and totalPowerTakeoffHours to null when their raw fields are
 * all FF. The five-value constructor also records device id and time.
 */
package elmevio.J1939;

public class VehicleHours 
{
    public VehicleHours(Double totalVehicleHours, Double totalPowerTakeoffHours)
    {
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }
    
    public VehicleHours(int deviceId, long timeDateMillis, String timeDateText, Double totalVehicleHours, Double totalPowerTakeoffHours)
    {
        this.deviceId = deviceId;
        
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }
    
    public int deviceId;
    
    public long timeDateMillis;
    public String timeDateText;    
    public Double totalVehicleHours;
    public Double totalPowerTakeoffHours;
}
