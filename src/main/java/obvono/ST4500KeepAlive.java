/*
 * Holds a device id with two long timestamps, all set together by the single constructor and read
 * through public fields.
 */
package obvono;

public class ST4500KeepAlive {

	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public ST4500KeepAlive(int deviceId, long time_millis, long time_text) {
		
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
		
	}

}
