/*
 * Holds one analog input configuration row for a device: the input number, its minValue and
 * maxValue bounds, and the event name, alert flag and alert category tied to it, all copied from
 * the constructor's arguments.
 */
package zenlato;

public class ST4950AnalogInputConfig {
	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public ST4950AnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory)
	{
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
