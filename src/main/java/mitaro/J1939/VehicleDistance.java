/*
 * Carries trip and total vehicle distance in metres, decoded by getVehicleDistance at 0.125 m per
 * count and null when a field's four bytes read FFFFFFFF.
 */
package mitaro.J1939;

public class VehicleDistance {


    //Value			   : 0.125 m/LSB
    //Range			   : 0 m to 526,385,151.875 m
    public Double tripDistance;
    //Value			   : 0.125 m/LSB
    //Range			   : 0 m to 526,385,151.875 m
    public Double totalVehicleDistance;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * E.g. trip bytes 40000000 swap to 0x40 = 64 counts, giving 8.0 m; device and time fields stay
     * default.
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
