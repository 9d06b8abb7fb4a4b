/*
 * Carries one analog fuel reading for a device as public fields, with three constructors that fill
 * different subsets: a raw read with its reserve flag, a change between readings, or a full record
 * with time and position. Fields a constructor does not set keep Java defaults of 0, false or
 * null.
 */
package rallarex;

public class ST4940AnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * percentage and liters are boxed Float, so they can hold null, unlike the primitive change
	 * fields, which default to 0.
	 */
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude, longitude;
	public String speed;
	public int bearing;
	public boolean isReserve = false;
	public String event;
	public float changeLiters;
	public float changePercentage;
	
	public ST4940AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	public ST4940AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	
	public ST4940AnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue,
			Float percentage, Float liters, int locationType, float latitude,
			float longitude, String speed, int bearing, boolean isReserve,
			String event, float changeLiters, float changePercentage) {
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
