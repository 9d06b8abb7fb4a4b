/*
 * Holds one analog fuel reading of a device: the raw read value, the level as percentage and
 * liters, where and how fast the device was when read, an event label and the change in liters and
 * percentage. Three constructors fill different subsets of the public fields, and any field a
 * constructor skips keeps its Java default.
 */
package selrolor;

public class GL320MAnalogFuel {
	public int deviceId;
	
	public long timeDateMillis;
	public String timeDateText;
	
	public int readValue;
	/**
	 * Boxed Float, so percentage and liters can be null where a plain float could not.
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
	 * Change-only form: deviceId, time, position and event stay unset, and isReserve stays false.
	 */
	public GL320MAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		this.liters = liters;
		this.percentage = percentage;
		
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	
	public GL320MAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	public GL320MAnalogFuel(int deviceId, 
			long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters,
			int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage) {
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
