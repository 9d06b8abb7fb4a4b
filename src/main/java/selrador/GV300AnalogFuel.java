/*
 * Carries one fuel reading for a device as public fields: the raw input value with its percentage
 * and liters, the position, speed and bearing at that moment, an event name and any detected
 * change in volume. The three constructors fill different subsets, and any field a constructor
 * does not take keeps its Java default (0, 0f, null or false).
 */
package selrador;

public class GV300AnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String  timeDateText;
	public int readValue;
	/**
	 * Because they are boxed Float, percentage and liters can hold null, while changeLiters and
	 * changePercentage cannot.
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
	//change in fuel volume detected
	public float changeLiters;
	public float changePercentage;	

	/**
	 * Builds a change record: isReserve is set to false here, and readValue, position, speed and
	 * event stay unset.
	 */
	public GV300AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		this.isReserve = false;
		
		this.liters = liters;
		this.percentage = percentage;		
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	/**
	 * Builds a level record with the reserve flag and raw reading, so both change fields stay 0.
	 */
	public GV300AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		this.isReserve = isReserve;
		
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}	
	public GV300AnalogFuel(
			int deviceId, long timeDateMillis, String  timeDateText,
			int readValue, Float percentage, Float liters,
			int locationType, float latitude, float longitude,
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
