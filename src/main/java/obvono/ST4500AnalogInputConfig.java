/*
 * Plain holder of one analog input setting of a device: input number, a value range from minValue
 * to maxValue, an event name, alert flag and category, each copied from the constructor.
 */
package obvono;

public class ST4500AnalogInputConfig
{
	public int id;
	public int deviceId;
	public int input;
	public int minValue;
	public int maxValue;
	public String eventName;
	public boolean isAlert;
	public int alertCategory;
	
	public ST4500AnalogInputConfig(int id_, int deviceId_, int input_, int minValue_, int maxValue_, String eventName_, boolean isAlert_, int alertCategory_)
	{
		id = id_;
		deviceId = deviceId_;
		input = input_;
		minValue = minValue_;
		maxValue = maxValue_;
		eventName = eventName_;
		isAlert = isAlert_;
		alertCategory = alertCategory_;
	}
}
