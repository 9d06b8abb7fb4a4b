/*
 * Holds decoded total vehicle hours and power takeoff hours. An unavailable vehicle-hours value
 * arrives as -1.0 and an unavailable power takeoff value as null.
 */
package daldetec.J1939;

public class VehicleHours {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double totalVehicleHours;
    public Double totalPowerTakeoffHours;

    /**
     * Used by J1939Methods.getVehicleHours. The device id and time fields keep their defaults: 0,
     * 0 and null.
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
