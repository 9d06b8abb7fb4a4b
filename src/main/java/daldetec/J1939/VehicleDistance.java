/*
 * Holds decoded trip and total vehicle distance. Either Double is null when J1939Methods found the
 * all-FF marker.
 */
package daldetec.J1939;

public class VehicleDistance {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double tripDistance;
    public Double totalVehicleDistance;

    /**
     * Used by J1939Methods.getVehicleDistance. deviceId, timeDateMillis and timeDateText stay at
     * 0, 0 and null.
     */
    public VehicleDistance(Double tripDistance, Double totalVehicleDistance) {
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }

    public VehicleDistance(int deviceId, long timeDateMillis, String timeDateText, Double tripDistance, Double totalVehicleDistance) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.tripDistance = tripDistance;
        this.totalVehicleDistance = totalVehicleDistance;
    }
}
