/*
 * Holds one analog fuel reading of a device: the raw read value, its percentage and liter
 * conversions, a reserve flag, the position and event tied to the reading, and the change from the
 * prior reading. Three constructors fill different subsets of these fields. Any field a
 * constructor does not take keeps its Java default (0, false or null).
 */
package zaltebex;

public class ST300AnalogFuel {

	//Object id
	public int deviceId;
	
	//Event info
	public long timeDateMillis;
	public String timeDateText;
	
	//Data
	public int readValue;
	/**
	 * percentage and liters are boxed Float and may hold null, unlike the primitive change fields,
	 * so readers should check them before unboxing.
	 */
	public Float percentage;
	public Float liters;
	public boolean isReserve = false;
	public int locationType;
	public String event;
	
	//Location
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	
	//Previous info
	public float changeLiters;
	public float changePercentage;
	
	/**
	 * Fills only the current level and the change since the previous reading; deviceId, time,
	 * location, readValue and event stay 0 or null.
	 */
	public ST300AnalogFuel (Float liters, Float percentage, float changeLiters, float changePercentage) {
		
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	
	/**
	 * Fills the current level, raw value and reserve flag, with no change, time or location data.
	 */
	public ST300AnalogFuel (boolean isReserve, Float liters, Float percentage, int readValue) {
		
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	public ST300AnalogFuel (
			
		int deviceId,
		long timeDateMillis,
		String timeDateText,
		int readValue,
		Float percentage,
		Float liters,
		int locationType,
		float latitude,
		float longitude,
		String speed,
		int bearing,
		boolean isReserve,
		String event,
		float changeLiters,
		float changePercentage){
		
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
