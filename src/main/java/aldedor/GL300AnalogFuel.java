/*
 * Holds one fuel reading from a device's analog input: the raw value, its percentage and liter
 * conversion, where and when it was read, and how much it changed. The three constructors fill
 * different subsets of fields, and any field a constructor skips keeps its Java default of 0,
 * false or null.
 */
package aldedor;

public class GL300AnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude, longitude;
	public String speed;
	public int bearing;
	/**
	 * Starts false, so a reading built without the flag, as the first constructor does, counts as
	 * not reserve.
	 */
	public boolean isReserve = false;
	public String event;
	public float changeLiters;
	public float changePercentage;
	
	/**
	 * Fills only the fuel levels and their change; device, time, position and readValue keep their
	 * defaults.
	 */
	public GL300AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		this.liters = liters;
		this.percentage = percentage;
		
		
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	
	/**
	 * Sets the reserve flag and raw value with the levels, but leaves the change fields at 0.
	 */
	public GL300AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	public GL300AnalogFuel(
		int deviceId, long time_millis, String time_text, int readValue, Float percentage, Float liters,
		int locationType,
		float lat, float lng, String speed, int bearing, 
		boolean isReserve,
		String event, float changeLiters, float changePercentage) {
		
		this.deviceId = deviceId;
		
		this.timeDateMillis = time_millis;
		this.timeDateText = time_text;
		this.readValue = readValue;
		this.percentage = percentage;
		this.liters = liters;
		this.locationType = locationType;
		this.latitude = lat;
		this.longitude = lng;
		this.speed = speed;
		this.bearing = bearing;
		this.isReserve = isReserve;
		this.event = event;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}	
}
