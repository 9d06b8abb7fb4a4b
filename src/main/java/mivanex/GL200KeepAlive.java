/*
 * Records one keep-alive of a device as two long time values set by the constructor.
 */
package mivanex;

public class GL200KeepAlive {

	public int deviceId;
	public long time_millis;
	public long time_text;

	public GL200KeepAlive(int deviceId, long time_millis, long time_text) {
		super();
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}

}
