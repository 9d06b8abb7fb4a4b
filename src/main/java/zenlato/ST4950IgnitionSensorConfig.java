/*
 * Holds a device's ignition sensor settings: mode, on and off delays, vim on and off threshold,
 * delay and percent values, and viv high and low strings.
 */
package zenlato;

public class ST4950IgnitionSensorConfig {

	public int deviceId;
	public int enabled;
	public int ignitionMode;
	public int ignition_off_delay;
	public int ignition_on_delay;
	public int vim_on_threshold;
	public int vim_on_delay;
	public int vim_on_percent;
	public int vim_off_threshold;
	public int vim_off_delay;
	public int vim_off_percent;
	public String viv_high;
	public String viv_low;

	public ST4950IgnitionSensorConfig(int deviceId, int enabled, int ignitionMode,
									  int ignition_off_delay, int ignition_on_delay, int vim_on_threshold,
									  int vim_on_delay, int vim_on_percent, int vim_off_threshold,
									  int vim_off_delay, int vim_off_percent, String viv_high,
									  String viv_low) {
		// Every default below is overwritten by the argument assignments that follow, so each
		// field ends up with its argument; for example, passing 0 for vim_on_percent leaves it 0,
		// not 70, and passing null for viv_high leaves it null, not "0.00".
		this.ignitionMode = 1;
		this.ignition_off_delay = 10;
		this.ignition_on_delay = 5;
		this.vim_on_threshold = 5;
		this.vim_on_delay = 10;
		this.vim_on_percent = 70;
		this.vim_off_threshold = 5;
		this.vim_off_delay = 10;
		this.vim_off_percent = 70;
		this.viv_high = "0.00";
		this.viv_low = "0.00";
		this.deviceId = deviceId;
		this.enabled = enabled;
		this.ignitionMode = ignitionMode;
		this.ignition_off_delay = ignition_off_delay;
		this.ignition_on_delay = ignition_on_delay;
		this.vim_on_threshold = vim_on_threshold;
		this.vim_on_delay = vim_on_delay;
		this.vim_on_percent = vim_on_percent;
		this.vim_off_threshold = vim_off_threshold;
		this.vim_off_delay = vim_off_delay;
		this.vim_off_percent = vim_off_percent;
		this.viv_high = viv_high;
		this.viv_low = viv_low;
	}
	
}
