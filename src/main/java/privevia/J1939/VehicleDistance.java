/*
 * Holds trip and total vehicle distance decoded by J1939Methods.getVehicleDistance. Each is
 * already multiplied by 0.125 and is null when its source field was all FF.
 */
package privevia.J1939;

public class VehicleDistance {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	public Double tripDistance;
	public Double totalVehicleDistance;
	
	/**
	 * Leaves deviceId, timeDateMillis and timeDateText at 0, 0 and null.
	 */
	public VehicleDistance (Double tripDistance, Double totalVehicleDistance) {
		this.tripDistance = tripDistance;
		this.totalVehicleDistance = totalVehicleDistance;
	}

	public VehicleDistance (int deviceId, 
			long timeDateMillis, 
			String timeDateText, 
			Double tripDistance, 
			Double totalVehicleDistance) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.tripDistance = tripDistance;
		this.totalVehicleDistance = totalVehicleDistance;
	}
}
