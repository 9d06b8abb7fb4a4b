/*
 * Holds a device's start/stop settings as ints: the mode, the times to stop and to start, the
 * start speed, and a long-stop enable flag with its time.
 */
package cyradex;

public class GL500MStartStopConfig {
	public int idDevice;
	public int mode;
	public int time_to_stop;
	public int time_to_start;
	public int start_speed;
	public int long_stop_enabled;
	public int long_stop_time;

	public GL500MStartStopConfig(int idDevice, int mode, int time_to_stop, int time_to_start, int start_speed,
			int long_stop_enabled, int long_stop_time) {
		super();
		this.idDevice = idDevice;
		this.mode = mode;
		this.time_to_stop = time_to_stop;
		this.time_to_start = time_to_start;
		this.start_speed = start_speed;
		this.long_stop_enabled = long_stop_enabled;
		this.long_stop_time = long_stop_time;
	}

}
