/*
 * Holds trip and total distance from getVehicleDistance, each null when its source field was all F
 * bytes; only the five-argument constructor sets the device and time fields.
 */
package dalvaRia.J1939;

public class VehicleDistance {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double tripDistance;
    public Double totalVehicleDistance;

    /**
     * getVehicleDistance uses this form, leaving deviceId and timeDateMillis at 0 and timeDateText
     * null.
     */
    public VehicleDistance(Double tripDistance, Double totalVehicleDistance) {
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }

    public VehicleDistance(int deviceId,
                           long timeDateMillis,
                           String timeDateText,
                           Double tripDistance, Double totalVehicleDistance) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }
}
