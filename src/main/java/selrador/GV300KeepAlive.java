/*
 * Holds a device id with two long values, time_millis and time_text.
 */
package selrador;

public class GV300KeepAlive {
	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public GV300KeepAlive(int deviceId, long time_millis, long time_text) {
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}

}
