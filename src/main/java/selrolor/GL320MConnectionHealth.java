/*
 * Holds one connection status record of a device, with its time as milliseconds and as text,
 * copied as given by the constructor.
 */
package selrolor;

public class GL320MConnectionHealth {
	public int deviceId;
	
	public String status;
	
	public long time_millis;
	public String time_text;
	
	public GL320MConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
}
