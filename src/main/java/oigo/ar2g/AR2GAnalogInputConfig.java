/*
 * Holds one device's analog input setting: a minValue and maxValue pair, the event name tied to
 * it, and its alert flag and category. The constructor copies each of these straight into a public
 * field.
 */
package oigo.ar2g;

public class AR2GAnalogInputConfig {
	
	public int id;
	public int deviceId;
	public int input; 
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public AR2GAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, 
			           String eventName, boolean isAlert, int alertCategory){
		this.id = id;
		this.deviceId = deviceId;
		this.input = input;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.eventName = eventName;
		this.isAlert = isAlert;
		this.alertCategory = alertCategory;
	}
}
