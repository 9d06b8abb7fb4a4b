/*
 * Records a device's connection status at one moment, kept both as milliseconds and as text.
 */
package rallarex;

public class ST4940ConnectionHealth {
	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;

	public ST4940ConnectionHealth(int deviceId, String status, long time_millis,
			String time_text) {
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
	
	

}
