/*
 * Value holder for total vehicle hours and total power takeoff hours from
 * J1939Methods.getVehicleHours. There, not-available total vehicle hours arrives as -1.0, while
 * not-available power takeoff hours arrives as null.
 */
package norlalin.J1939;

public class VehicleHours {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;


    public Double totalVehicleHours;
    public Double totalPowerTakeoffHours;

    /**
     * Decoder form: the identity and timestamp fields keep their defaults of 0 and null.
     */
    public VehicleHours(Double totalVehicleHours, Double totalPowerTakeoffHours) {
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }

    public VehicleHours(int deviceId, long timeDateMillis, String timeDateText, Double totalVehicleHours,
                        Double totalPowerTakeoffHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.totalVehicleHours = totalVehicleHours;
        this.totalPowerTakeoffHours = totalPowerTakeoffHours;
    }

}
