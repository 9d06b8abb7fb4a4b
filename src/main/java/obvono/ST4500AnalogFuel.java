/*
 * Holds a fuel level sample of a device, with level, change, reserve state, time, position and
 * event. Three constructors fill different subsets of the public fields; whatever a constructor
 * does not set keeps the Java default of 0, null or false.
 */
package obvono;

public class ST4500AnalogFuel
{
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;
	/**
	 * percentage and liters are boxed Float and can hold null, while changeLiters and
	 * changePercentage are primitive floats.
	 */
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	public boolean isReserve=false;
	public String event;
	public float changeLiters;
	public float changePercentage;
	
	/**
	 * Sets only the level and change values; device, time, position, readValue and event stay at
	 * defaults.
	 */
	public ST4500AnalogFuel (Float liters_, Float percentage_, float changeLiters_, float changePercentage_)
	{
		liters = liters_;
		percentage = percentage_;
		changeLiters = changeLiters_;
		changePercentage = changePercentage_;
	}
	
	/**
	 * Sets reserve state, level and raw readValue; both change values stay 0.
	 */
	public ST4500AnalogFuel (boolean isReserve_, Float liters_, Float percentage_, int readValue_)
	{
		isReserve = isReserve_;
		liters = liters_;
		percentage = percentage_;
		readValue = readValue_;
	}
	
	/**
	 * Full form that sets every field.
	 */
	public ST4500AnalogFuel (int deviceId_, long timeDateMillis_, String timeDateText_, int readValue_, Float percentage_, Float liters_, int locationType_, float latitude_, float longitude_, String speed_, int bearing_, boolean isReserve_, String event_, float changeLiters_, float changePercentage_)
	{
		deviceId = deviceId_;
		timeDateMillis = timeDateMillis_;
		timeDateText = timeDateText_;
		readValue = readValue_;
		percentage = percentage_;
		liters = liters_;
		locationType = locationType_;
		latitude = latitude_;
		longitude = longitude_;
		speed = speed_;
		bearing = bearing_;
		isReserve = isReserve_;
		event = event_;
		changeLiters = changeLiters_;
		changePercentage = changePercentage_;
	}
}
