/*
 * Records when a device sent a keep-alive as time_millis and time_text, where time_text is a long
 * rather than a String.
 */
package zenlato;

public class ST4950KeepAlive {

	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public ST4950KeepAlive(int deviceId, long time_millis, long time_text) {
	    this.deviceId = deviceId;
	    this.time_millis = time_millis;
	    this.time_text = time_text;
    }
	
}
