/*
 * Holds one analog-input rule for a device as public fields: the input number, a minValue to
 * maxValue band, an event name, and whether it raises an alert of the given category.
 */
package calvitro;

public class SMARTONEAnalogInputConfig
{
	public int id,deviceId,input,minValue,maxValue,alertCategory;
	public boolean isAlert;
	public String eventName;

	public SMARTONEAnalogInputConfig (int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory)
	{
		this.id=id;
		this.deviceId=deviceId;
		this.input=input;
		this.minValue=minValue;
		this.maxValue=maxValue;
		this.eventName=eventName;
		this.isAlert=isAlert;
		this.alertCategory = alertCategory;		
	}
}
