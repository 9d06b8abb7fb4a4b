/*
 * Records a status string for a device at one moment, kept both as a millisecond value and as
 * text.
 */
package mivanex;

public class GL200ConnectionHealth {

	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;

	public GL200ConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
		super();
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}

}
