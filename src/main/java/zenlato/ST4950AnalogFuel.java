/*
 * Holds one analog fuel reading for a device as public fields, filled by one of three constructors
 * that each set a different subset of them. Any field a constructor skips keeps its Java default:
 * zero for numbers, null for strings and the boxed Float values, and false for isReserve.
 */
package zenlato;

public class ST4950AnalogFuel {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public int readValue;

	/**
	 * percentage and liters are boxed Float, so unlike the primitive fields they can hold null.
	 */
	public Float percentage;
	public Float liters;
	public int locationType;
	public float latitude;
	public float longitude;
	public String speed;

	public int bearing; // angulo respecto al eje y, para saber la orientación del móvil
	public boolean isReserve= false;
	public String event;
	public float changeLiters;
	public float changePercentage;

	/**
	 * Sets only the fuel levels and their changes; device, time, position and event fields stay at
	 * defaults.
	 */
	public ST4950AnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage)
	{
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}

	/**
	 * Sets the reserve flag and raw readValue with the levels; changeLiters and changePercentage
	 * stay 0.
	 */
	public ST4950AnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue)
	{
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}

	public ST4950AnalogFuel(int deviceId, long timeDateMillis, String timeDateText,
							int readValue, Float percentage, Float liters, int locationType,
							float latitude, float longitude, String speed, int bearing, boolean isReserve,
							String event, float changeLiters, float changePercentage)
	{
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
