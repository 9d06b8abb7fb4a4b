/*
 * Holds total vehicle hours and power takeoff hours from getVehicleHours, which marks the two as
 * missing in different ways, plus device and time fields.
 */
package dalvaRia.J1939;

public class VehicleHours {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double totalVehicleHours; //If is -1, means not available.
    public Double totalPowerTakeoffHours;  //If is null, means not available.

    /**
     * getVehicleHours uses this form, so the identifying fields keep their defaults unless the
     * five-argument constructor is used.
     */
    public VehicleHours(Double totalVehicleHours, Double totalPowerTakeoffHours) {
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }
    public VehicleHours(int deviceId,long timeDateMillis, String timeDateText, Double totalVehicleHours, Double totalPowerTakeoffHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText  = timeDateText;
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }

}
