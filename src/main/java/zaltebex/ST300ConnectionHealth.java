/*
 * Holds one connection status entry for a device, with its time stored both as millis and as text.
 * The constructor sets all four fields.
 */
package zaltebex;

public class ST300ConnectionHealth {

	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	

	public ST300ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
}
