/*
 * Holds one analog input setting of a device: input number, a min and max value, an event name,
 * and whether it is an alert with a category; each value is copied unchecked.
 */
package melvabex;

public class GL300MAnalogInputConfig {
	
	public int id;
	public int deviceId;		    
	public int input;
	public int minValue;		
	public int maxValue;
	public String eventName;
	public boolean isAlert;		//si es tipo alerta
	public int alertCategory;
	
	public GL300MAnalogInputConfig(int id, int deviceId, int input, int minValue, int maxValue, String eventName, boolean isAlert, int alertCategory){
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
