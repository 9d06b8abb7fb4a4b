/*
 * Records a device keep-alive with two long time values, time_millis and time_text.
 */
package alvano;

public class GL50MKeepAlive {

	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public GL50MKeepAlive(int deviceId, long time_millis, long time_text) {
		
		super();
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;

	}
	
}
