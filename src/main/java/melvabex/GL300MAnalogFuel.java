/*
 * Carries one analog fuel reading for a device: the raw value, liters and percentage, their
 * change, and the position, speed, bearing and event tied to it. Three constructors fill different
 * subsets: the first the amounts and changes, the second the reserve flag, amounts and raw value,
 * the third every field.
 */
package melvabex;

public class GL300MAnalogFuel {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * Boxed Float, unlike changeLiters and changePercentage, so a skipped or passed-null amount
	 * reads null rather than 0.
	 */
	public Float percentage;
	public Float liters; 
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	/**
	 * Only the second and third constructors set this; the first leaves it false.
	 */
	public boolean isReserve=false;
	public String event;
	public float changeLiters;
	public float changePercentage;
	 
	public GL300MAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage) {
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	public GL300MAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue) {
		this.isReserve=isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	public GL300MAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, int readValue, Float percentage, Float liters, 
			int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, float changeLiters, float changePercentage){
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
