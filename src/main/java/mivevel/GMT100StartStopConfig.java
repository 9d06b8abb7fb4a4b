package mivevel;

/**
 * Settings that decide when a device counts as started or stopped, plus the long-stop alert.
 */
public class GMT100StartStopConfig 
{
	public int idDevice;
	public int mode;
	public int time_to_stop; // min. time during which the speed is equal to 0 to identify a 'device is stopped' concept
	public int time_to_start;// min. time during which the speed is greater than 0 to identify a 'device is moving' concept
	public int start_speed; // speed in KM/H; this is the min speed to generate a 'device is moving' state when the device is in stop
	public int long_stop_enabled; // 1 -> true, 0 -> false
	public int long_stop_time; // Long Stop duration time
	
	/**
	 * Values are copied as given, with no range checks.
	 */
	public GMT100StartStopConfig(int idDevice, int mode, int time_to_stop, int time_to_start, int start_speed, int long_stop_enabled, int long_stop_time)
	{
		this.idDevice = idDevice;
		this.mode = mode;
		this.time_to_stop = time_to_stop;
		this.time_to_start = time_to_start;
		this.start_speed = start_speed;
		this.long_stop_enabled = long_stop_enabled;
		this.long_stop_time = long_stop_time;
	}
}
