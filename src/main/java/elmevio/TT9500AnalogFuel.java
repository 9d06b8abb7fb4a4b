/*
 * Carries one fuel level reading from a device as public fields: the level itself, when and where
 * it was taken, and how it changed. There is no logic; one constructor fills only the level fields
 * and the other fills every field.
 */
package elmevio;

public class TT9500AnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * Percentage and liters are boxed Float, so unlike the other numbers they can hold null.
	 */
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	public boolean isReserve;
	public String event;
	public float changeLiters;
	public float changePercentage;

	/**
	 * The device, time, position, event and change fields keep Java defaults here: 0, false or
	 * null.
	 */
	public TT9500AnalogFuel ( boolean isReserve, Float liters, Float percentage, int readValue ) {
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}

	public TT9500AnalogFuel ( int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage ) {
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
