/*
 * Holds total vehicle hours and power takeoff hours from J1939Methods.getVehicleHours; unlike the
 * other records, an unavailable vehicle-hours field arrives as -1 rather than null.
 */
package evsatia.J1939;

public class VehicleHours {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double totalVehicleHours;
	public Double totalPowerTakeoffHours;
	
	/**
	 * Leaves device id and timestamps at their defaults.
	 */
	public VehicleHours(Double totalVehicleHours, Double totalPowerTakeoffHours) {
		this.totalVehicleHours = totalVehicleHours;
		this.totalPowerTakeoffHours = totalPowerTakeoffHours;
	}
	
	public VehicleHours(int deviceId, long timeDateMillis,
			String timeDateText, Double totalVehicleHours,
			Double totalPowerTakeoffHours) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.totalVehicleHours = totalVehicleHours;
		this.totalPowerTakeoffHours = totalPowerTakeoffHours;
	}

}
