/*
 * Holds one connection status for a device, with its time kept both as a long and as text.
 */
package selrador;

public class GV300ConnectionHealth {
	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	public GV300ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
}
