/*
 * Pairs a device id with an int enabled value.
 */
package selrador;

public class GV300IgnitionSensorConfig {
	public int deviceId;
	public int enabled;
	
	public GV300IgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}	
}
