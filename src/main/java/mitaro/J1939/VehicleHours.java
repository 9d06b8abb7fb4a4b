package mitaro.J1939;

/**
 * Holds vehicle and PTO hours. totalVehicleHours is -1.0 rather than null when not available, but
 * totalPowerTakeoffHours is null in that case.
 */
public class VehicleHours {
    //Value			: 0.05 hr/LSB
    //Range			: Total vehicle hours: 0 hr to 210,554,060.75 hr
    //Total Power takeoff hours: 0 hr to 210,554,060.75 hr
    public Double totalVehicleHours;
    //Value			: 0.05 hr/LSB
    //Range			: Total vehicle hours: 0 hr to 210,554,060.75 hr
    //Total Power takeoff hours: 0 hr to 210,554,060.75 hr
    public Double totalPowerTakeoffHours;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Leaves deviceId and the time fields at their defaults; the decoder fills only the two hour
     * values.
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
