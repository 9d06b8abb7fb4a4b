/*
 * Holds total vehicle and power-takeoff hour readings, optionally tagged with a device and a time
 * given both as milliseconds and as text.
 */
package torlevik.J1939;

public class VehicleHours {

    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    /**
     * Boxed, so either total may be null.
     */
    public Double totalVehicleHours;
    public Double totalPowerTakeoffHours;

    /**
     * Leaves deviceId and timeDateMillis at zero and timeDateText null.
     */
    public VehicleHours(Double totalVehicleHours, Double totalPowerTakeoffHours) {
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }

    public VehicleHours(int deviceId, long timeDateMillis, String timeDateText, Double totalVehicleHours, Double totalPowerTakeoffHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }

}
