/*
 * Pairs the trip and total distance values decoded by J1939Methods.getVehicleDistance, each null
 * when unavailable, with optional device id and timestamp fields.
 */
package evsatia.J1939;

public class VehicleDistance {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double tripDistance;
	public Double totalVehicleDistance;
	
	/**
	 * The parser uses this form, so device id and timestamps remain 0 and null.
	 */
	public VehicleDistance(Double tripDistance, Double totalVehicleDistance) {
		this.tripDistance = tripDistance;
		this.totalVehicleDistance = totalVehicleDistance;
	}
	
	public VehicleDistance(int deviceId, long timeDateMillis,
			String timeDateText, Double tripDistance,
			Double totalVehicleDistance) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.tripDistance = tripDistance;
		this.totalVehicleDistance = totalVehicleDistance;
	}		

}
