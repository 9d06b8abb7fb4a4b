/*
 * Records a keep-alive from a device with two long time values.
 */
package rallarex;

public class ST4940KeepAlive {
	public int deviceId;
	public long time_millis;
	public long time_text;

	public ST4940KeepAlive(int deviceId, long time_millis, long time_text) {
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
}
