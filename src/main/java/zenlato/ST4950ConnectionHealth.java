/*
 * Records a device's connection status at one moment, kept both as a millisecond long and as text;
 * the constructor stores them as given.
 */
package zenlato;

public class ST4950ConnectionHealth {

	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	public ST4950ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
	    this.deviceId = deviceId;
	    this.status = status;
	    this.time_millis = time_millis;
	    this.time_text = time_text;
    }
	
}
