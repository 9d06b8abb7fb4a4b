/*
 * Records a device keep-alive as two long values, time_millis and time_text, copied unchanged.
 */
package melvabex;

public class GL300MKeepAlive {
	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public GL300MKeepAlive(int deviceId, long time_millis, long time_text){
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
	
}
