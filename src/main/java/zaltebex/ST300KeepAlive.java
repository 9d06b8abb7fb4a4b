/*
 * Holds one keep-alive time of a device. Both time_millis and time_text are longs, set as given by
 * the constructor.
 */
package zaltebex;

public class ST300KeepAlive {
	
	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public ST300KeepAlive(
		int deviceId,
		long time_millis,
		long time_text) {
			
			this.deviceId = deviceId;
			this.time_millis = time_millis;
			this.time_text = time_text;
	}
}
