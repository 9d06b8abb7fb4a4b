/*
 * Holds one analog fuel reading for a device: the raw value, the level as percentage and liters,
 * and an optional change. Each of the three constructors fills a different subset of the public
 * fields, and any field it skips keeps its Java default (0, null or false). A reader must know
 * which constructor built an object before relying on a field.
 */
package oigo.ar2g;

public class AR2GAnalogFuel {
	
	//general
	public int deviceId;
	public long timeDateMillis;  //time of generation
	public String timeDateText;
	public int readValue;
	/**
	 * Percentage and liters are boxed Float so they can be null, unlike the primitive change
	 * fields, which default to 0.
	 */
	public Float percentage;
	public Float liters;
	/**
	 * The first constructor does not set this flag, so objects it builds keep this false.
	 */
	public boolean isReserve = false;
	public int locationType;  
	public float latitude;
	public float longitude;
	public String speed;
	public int bearing;
	public String event;      //event that generated this record
	public float changeLiters;       //calculated cahnge in liters in case of event
	public float changePercentage;   //calculated change in liters percentage in case of event
	
	
	//current
	public AR2GAnalogFuel(Float liters, Float percentage,
	               float changeLiters, float changePercentage){
		// Only the level and change values are set here; device, time, location and event fields
		// stay at their defaults.
		this.liters = liters;
		this.percentage = percentage;
		this.changeLiters = changeLiters;
		this.changePercentage = changePercentage;
	}
	
	
	
	/**
	 * Sets the reserve flag, the level and the raw value, but no change values, so changeLiters
	 * and changePercentage stay 0.
	 */
	public AR2GAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue){
		this.isReserve = isReserve;
		this.liters = liters;
		this.percentage = percentage;
		this.readValue = readValue;
	}
	
	
	//for reports
	public AR2GAnalogFuel(int deviceId, long timeDateMillis, String timeDateText, 
			       int readValue, Float percentage, Float liters, 
			       int locationType, float latitude, float longitude, 
			       String speed, int bearing, 
			       boolean isReserve,
			       String event, float changeLiters, float changePercentage){
		// Only this constructor sets device, time, position and event together, so report code can
		// read every field.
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
