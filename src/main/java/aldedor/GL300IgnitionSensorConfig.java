/*
 * Holds whether the ignition sensor is enabled for one device.
 */
package aldedor;

public class GL300IgnitionSensorConfig {
	public int deviceId;
	public int enabled;
	
	public GL300IgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}	
}
