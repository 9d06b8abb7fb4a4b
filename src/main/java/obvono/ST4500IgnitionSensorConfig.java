/*
 * Holds a device's ignition sensor settings. Every setting except deviceId and enabled has a field
 * initializer, but the only constructor overwrites all of them from its arguments, so the initial
 * values never outlast construction.
 */
package obvono;

public class ST4500IgnitionSensorConfig
{
	public int deviceId;
	public int enabled;
	public int ignitionMode = 1;
	public int ignition_off_delay = 10;
	public int ignition_on_delay = 5;
	public int vim_on_threshold = 5;
	public int vim_on_delay = 10;
	public int vim_on_percent = 70;
	public int vim_off_threshold = 5;
	public int vim_off_delay = 10;
	public int vim_off_percent = 70;
	/**
	 * viv_high and viv_low are strings, initialized to "0.00", while the other settings are ints.
	 */
	public String viv_high = "0.00";
	public String viv_low = "0.00";
	
	public ST4500IgnitionSensorConfig(int deviceId_, int enabled_, int ignitionMode_, int ignition_off_delay_, int ignition_on_delay_, int vim_on_threshold_, int vim_on_delay_, int vim_on_percent_, int vim_off_threshold_, int vim_off_delay_, int vim_off_percent_, String viv_high_, String viv_low_)
	{
		deviceId = deviceId_;
		enabled = enabled_;
		ignitionMode = ignitionMode_;
		ignition_off_delay = ignition_off_delay_;
		ignition_on_delay = ignition_on_delay_;
		vim_on_threshold = vim_on_threshold_;
		vim_on_delay = vim_on_delay_;
		vim_on_percent = vim_on_percent_;
		vim_off_threshold = vim_off_threshold_;
		vim_off_delay = vim_off_delay_;
		vim_off_percent = vim_off_percent_;
		viv_high = viv_high_;
		viv_low = viv_low_;
	}
}
