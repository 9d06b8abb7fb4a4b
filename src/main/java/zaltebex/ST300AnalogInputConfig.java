/*
 * Holds one analog input setting of a device: the input number, a min to max range, the event it
 * maps to, and whether it raises an alert and in which category.
 */
package zaltebex;

public class ST300AnalogInputConfig {

	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public ST300AnalogInputConfig (int id, int deviceId, int input, int minValue, int maxValue, String event, boolean isAlert, int alertCategory) {
		this.id = id;
		this.deviceId = deviceId;
		this.input = input;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// The constructor parameter named event is stored in eventName.
		this.eventName = event;
		this.isAlert = isAlert;
		this.alertCategory = alertCategory;
	}
	
}
