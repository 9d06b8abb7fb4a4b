/*
 * Records a device connection status at a moment, with the time kept as a long time_millis and a
 * time_text string.
 */
package melvabex;

public class GL300MConnectionHealth {
	
	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	public GL300MConnectionHealth(int deviceId, String status, long time_millis, String time_text){
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
	
	
}
