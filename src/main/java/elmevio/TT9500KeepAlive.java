/*
 * Holds a device id and two long time values, all set by the constructor.
 */
package elmevio;

public class TT9500KeepAlive {
	
	public int deviceId;
	public long time_millis;
	public long time_text;

	public TT9500KeepAlive(int deviceId,  long time_millis, long time_text){
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
}
