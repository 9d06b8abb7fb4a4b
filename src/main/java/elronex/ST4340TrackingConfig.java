/*
 * Plain holder of a device's tracking settings in public int fields.
 */
package elronex;

public class ST4340TrackingConfig
{
	public int idDevice;
	public int enabled;
	public int parkInterval;
	public int driveInterval;
	public int distance;
	public int emergencyInterval;
	public int headingChange;
	
	/**
	 * Parameter order is driveInterval, parkInterval, emergencyInterval, distance, headingChange,
	 * not the field order, so positional callers must follow this list.
	 */
	public ST4340TrackingConfig(int idDevice_, int enabled_, int driveInterval_, int parkInterval_, int emergencyInterval_, int distance_, int headingChange_)
	{
		idDevice = idDevice_;
		enabled = enabled_;
		driveInterval = driveInterval_;
		parkInterval = parkInterval_;
		distance = distance_;
		emergencyInterval = emergencyInterval_;
		headingChange = headingChange_;
	}
}
