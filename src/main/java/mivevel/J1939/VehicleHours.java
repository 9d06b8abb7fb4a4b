/*
 * Holds one hours sample for a device as public fields: a device id, a time kept as a long and as
 * text, total vehicle hours and total power takeoff hours.
 */
package mivevel.J1939;

public class VehicleHours {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double totalVehicleHours;
	public Double totalPowerTakeoffHours;

	/**
	 * Fills only the two hour totals, so deviceId and timeDateMillis stay 0 and timeDateText stays
	 * null.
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
