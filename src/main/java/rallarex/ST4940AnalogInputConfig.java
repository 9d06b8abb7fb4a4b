/*
 * Holds the setup of one analog input on a device: its value range, the event name tied to it, and
 * whether it raises an alert of a given category.
 */
package rallarex;

public class ST4940AnalogInputConfig {

	public int id, deviceId, input;
	public int minValue, maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;

	public ST4940AnalogInputConfig(int id, int deviceId, int input,
			int minValue, int maxValue, String eventName, boolean isAlert,
			int alertCategory) {
		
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
