/*
 * Records a device's connection status at one moment, with the time both in milliseconds and as
 * text, all set by the constructor.
 */
package elmevio;

public class TT9500ConnectionHealth {
	
	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;

	public TT9500ConnectionHealth(int deviceId, String status, long time_millis, String time_text){
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
}
