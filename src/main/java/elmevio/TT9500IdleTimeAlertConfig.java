/*
 * Plain holder of a device's idle time alert: an int enabled flag and the idle time threshold.
 */
package elmevio;

public class TT9500IdleTimeAlertConfig {
	
	public int idDevice;
	public int enabled;
	public int idle_time;

	public TT9500IdleTimeAlertConfig ( int idDevice, int enabled, int idle_time ) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.idle_time = idle_time;
	}
}
