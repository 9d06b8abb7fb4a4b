/*
 * Holds one distance sample as public fields: a device id, a time kept as a long and as text, a
 * trip distance and a total vehicle distance.
 */
package mivevel.J1939;

public class VehicleDistance {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double tripDistance;
	public Double totalVehicleDistance;

	/**
	 * Sets only the two distances, so deviceId and timeDateMillis stay 0 and timeDateText stays
	 * null.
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
