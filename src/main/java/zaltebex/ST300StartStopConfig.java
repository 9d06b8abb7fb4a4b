/*
 * Holds a device's start and stop detection settings; the constructor copies each of its seven
 * arguments into the field of the same role.
 */
package zaltebex;

public class ST300StartStopConfig {
	public int idDevice;
    public int mode;
    public int time_to_stop;
    public int time_to_start;
    public int start_speed;
    public int long_stop_enabled;
    public int long_stop_time;
	
    //constructor
	public ST300StartStopConfig(int inIdDevice, int inMode, int intime_to_stop, int inTime_to_start, 
			int inStart_speed, int inLong_stop_enabled, int inLong_stop_time) {
		// Values are stored as given, so a zero or negative time or speed reaches the fields
		// unchecked.
		idDevice = inIdDevice;
		mode = inMode;
	    time_to_stop = intime_to_stop;
	    time_to_start = inTime_to_start;
	    start_speed = inStart_speed;
	    long_stop_enabled = inLong_stop_enabled;
	    long_stop_time = inLong_stop_time;
	}
	
}
