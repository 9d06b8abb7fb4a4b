/*
 * Value holder for trip distance and total vehicle distance, each a Double that is null when not
 * available. J1939Methods.getVehicleDistance fills it through the two-argument constructor.
 */
package norlalin.J1939;

public class VehicleDistance {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    public Double tripDistance;
    public Double totalVehicleDistance;

    /**
     * Decoder form: deviceId and timeDateMillis stay 0 and timeDateText stays null.
     */
    public VehicleDistance(Double tripDistance, Double totalVehicleDistance) {
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }

    public VehicleDistance(int deviceId, long timeDateMillis, String timeDateText, Double tripDistance,
                           Double totalVehicleDistance) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }
}
