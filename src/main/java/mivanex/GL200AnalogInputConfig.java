/*
 * Holds one analog input range of a device, with the event name, alert flag and alert category
 * tied to it; the constructor sets every field.
 */
package mivanex;

public class GL200AnalogInputConfig {

	public int id;
	public int deviceId;
	public int input;
	public int minValue, maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;

	public GL200AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName,
			boolean isAlert, int alertCategory) {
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
