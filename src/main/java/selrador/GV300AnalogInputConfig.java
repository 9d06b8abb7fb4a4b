/*
 * Describes one analog input rule for a device: the input number, the range from minValue to
 * maxValue, the event name it reports, and whether it is an alert and in which category.
 */
package selrador;

public class GV300AnalogInputConfig {
	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public GV300AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
