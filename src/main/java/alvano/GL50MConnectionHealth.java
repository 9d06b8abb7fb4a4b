/*
 * Records one connection status for a device, with its time held both as a long millisecond value
 * and as text.
 */
package alvano;

public class GL50MConnectionHealth {

	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	public GL50MConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
		
		super();
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;

	}
	
}
