package mirivio;

/**
 * Object to represent the information of start and stop detection script of a GL300W.
 * 
 *
 */
public class GL300WStartStopConfig {
	/** Primary key of the DEVICES table */
	public int idDevice;
	
	/** Current status of AEG behavior of start and stop detection */
	public int mode;
	
	/** Time the backup battery must be in Stop mode (in no movement) to send start alarm */
	public int time_to_stop;
	
	/** Time the backup battery must be in Start mode (in movement) to send stop alarm */
	public int time_to_start;
	
	/** Speed required to trigger the Start alarm. If AEG's GPS is set on Basic, this configuration is disabled */
	public int start_speed;
	
	/**
	 * Long stop settings are carried as plain ints with no range check here; whatever the caller
	 * passes is stored unchanged.
	 */
	public int long_stop_enabled;
	public int long_stop_time;
	/**
	 * Creator of the start and stop detection script of a GL300W assigning the primary key of the 
	 * DEVICES table, the current status of AEG behavior of start and stop detection, the time the backup battery must be in Stop mode (in no movement) to send a Start alarm,
	 * the time the backup battery must be in Start mode (in movement) to send a Stop alarm and the speed required to trigger the Start alarm
	 * 
	 * @param idDevice Primary key of the DEVICES table
	 * @param mode Current status of AEG behavior of start and stop detection
	 * @param time_to_stop Time the backup battery must be in Stop mode (in no movement) to send a Start alarm
	 * @param time_to_start Time the backup battery must be in Start mode (in movement) to send a Stop alarm
	 * @param start_speed Speed required to trigger the Start alarm
	 */
	public GL300WStartStopConfig(int idDevice, int mode, int time_to_stop, int time_to_start, int start_speed, int long_stop_enabled, int long_stop_time) {
		// The constructor sets every field, including long_stop_enabled and long_stop_time, which
		// the Javadoc above does not list.
		this.idDevice = idDevice;
		this.mode = mode;
		this.time_to_stop = time_to_stop;
		this.time_to_start = time_to_start;
		
		this.start_speed = start_speed;
		
		this.long_stop_enabled = long_stop_enabled;
		this.long_stop_time = long_stop_time;
	}
}
