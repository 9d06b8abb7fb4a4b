/*
 * Holds total vehicle hours and total power-takeoff hours decoded by J1939Methods.getVehicleHours,
 * plus device id and time fields that only the longer constructor sets.
 */
package privevia.J1939;

public class VehicleHours {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	/**
	 * totalVehicleHours holds -1 for an all-FF field, while totalPowerTakeoffHours holds null.
	 */
	public Double totalVehicleHours;
	public Double totalPowerTakeoffHours;
	
	public VehicleHours (Double totalVehicleHours, 
						 Double totalPowerTakeoffHours) {
		this.totalVehicleHours = totalVehicleHours;
		this.totalPowerTakeoffHours = totalPowerTakeoffHours;
	}

	public VehicleHours (int deviceId,
			long timeDateMillis,
			String timeDateText,
			Double totalVehicleHours, 
			Double totalPowerTakeoffHours) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.totalVehicleHours = totalVehicleHours;
		this.totalPowerTakeoffHours = totalPowerTakeoffHours;
	}
}
