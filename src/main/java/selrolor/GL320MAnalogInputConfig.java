/*
 * Holds the setup of one analog input of a device: input number, minValue and maxValue bounds,
 * event name, and whether it raises an alert and of which category.
 */
package selrolor;

public class GL320MAnalogInputConfig {
	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue; 
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public GL320MAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory) {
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
