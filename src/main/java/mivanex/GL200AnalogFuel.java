/*
 * Holds one fuel reading as public fields: a raw read value, the level as percentage and liters,
 * the device's position, speed and bearing at that time, an event name, and the change in liters
 * and percentage. Three constructors fill different subsets, and any field a constructor skips
 * keeps its Java default of 0, false or null.
 */
package mivanex;

public class GL200AnalogFuel {

	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * These two are boxed, so they may be null, unlike the primitive change fields below.
	 */
	public Float percentage, liters;
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	public boolean isReserve = false;
	public String event;
	public float changeLiters, changePercentage;

	public GL200AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		super();
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}

	/**
	 * Sets only the reserve flag, level and raw value; the change fields stay 0 and the time and
	 * position fields stay 0 or null.
	 */
	public GL200AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		super();
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}

	public GL200AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue,
			Float percentage, Float liters, int locationType, float latitude, float longitude,
			String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.readValue = readValue;
		this.percentage = percentage;
		this.liters = liters;
		this.locationType = locationType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
		this.bearing = bearing;
		this.isReserve = isReserve;
		this.event = event;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}

}
