/*
 * Holds trip distance and total vehicle distance, each null when absent, with optional device and
 * time tags.
 */
package selrador.J1939;

public class VehicleDistance {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
    public Double tripDistance;
    public Double totalVehicleDistance;
    
    /**
     * The decoder uses this constructor, and deviceId, timeDateMillis and timeDateText keep their
     * default values.
     */
    public VehicleDistance(Double tripDistance, Double totalVehicleDistance){
    	this.tripDistance = tripDistance;
    	this.totalVehicleDistance = totalVehicleDistance;
    }
	
	public VehicleDistance(int deviceId, long timeDateMillis, String timeDateText,
			Double tripDistance,
			Double totalVehicleDistance) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.tripDistance = tripDistance;
		this.totalVehicleDistance = totalVehicleDistance;
	}
    
}
