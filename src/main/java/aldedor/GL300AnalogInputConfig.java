/*
 * Holds one analog input rule for a device: the input number, the min and max value bounds, the
 * event name it raises, and whether it is an alert of a given category.
 */
package aldedor;

public class GL300AnalogInputConfig {
	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	
	
	public GL300AnalogInputConfig(
			int id, int deviceId, int input, int minValue, int maxValue,
			String eventName, boolean isAlert, int alertCategory) {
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
