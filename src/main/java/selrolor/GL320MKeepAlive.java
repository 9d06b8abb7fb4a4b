/*
 * Records one keep-alive of a device with two long time values, both copied as given.
 */
package selrolor;

public class GL320MKeepAlive {
	public int deviceId;
	
	public long time_millis;
	public long time_text;
	
	public GL320MKeepAlive(int deviceId, long time_millis, long time_text) {
		this.deviceId = deviceId;	
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
}
