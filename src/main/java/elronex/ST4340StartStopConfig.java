/*
 * Plain holder of a device's start/stop settings with snake_case fields; the constructor copies
 * its seven arguments, taken in field order, into the public fields of matching name.
 */
package elronex;

public class ST4340StartStopConfig
{
	public int idDevice;
	public int mode; 
	public int time_to_stop;
	public int time_to_start; 
	public int start_speed;
	public int long_stop_enabled; 
	public int long_stop_time;
	
	public ST4340StartStopConfig(int idDevice_, int mode_, int time_to_stop_, int time_to_start_, int start_speed_, int long_stop_enabled_, int long_stop_time_)
	{
		idDevice = idDevice_;
		mode = mode_;
		time_to_stop = time_to_stop_;
		time_to_start = time_to_start_;
		start_speed = start_speed_;
		long_stop_enabled = long_stop_enabled_;
		long_stop_time = long_stop_time_;
	}
}
