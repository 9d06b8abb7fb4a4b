/*
 * Holds one fuel reading: the raw value, its level as percentage and liters, position, speed,
 * bearing, a reserve flag, an event name and change amounts. Three constructors fill different
 * subsets, and fields a constructor skips keep Java defaults of 0, null or false.
 */
package mirivio;

public class GL300WAnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * percentage and liters are boxed Floats and may be null, unlike changeLiters and
	 * changePercentage, which are primitive floats defaulting to 0.
	 */
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	public boolean isReserve = false;
	public String event;
	public float changeLiters;
	public float changePercentage;

    /**
     * Sets only the level and change fields; deviceId, times, position and event stay at their
     * defaults, with isReserve false.
     */
    public GL300WAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
        this.liters = liters;
        this.percentage = percentage;
        this.changeLiters = changeLiters;
        this.changePercentage = changePercentage;
    }

    /**
     * Sets the reserve flag, level and raw reading, leaving changeLiters and changePercentage at
     * 0.
     */
    public GL300WAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
	    this.isReserve = isReserve;
	    this.liters = liters;
	    this.percentage = percentage;
	    this.readValue = readValue;
    }

	public GL300WAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue,
							Float percentage, Float liters, int locationType, float latitude, float longitude,
							String speed, int bearing, boolean isReserve, String event,
							float changeLiters, float changePercentage) {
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
