/*
 * Holds a device's ignition sensor setting as an int enabled value, set by the constructor.
 */
package zaltebex;

public class ST300IgnitionSensorConfig {
	

	public int deviceId;
	public int enabled;
	
	public ST300IgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}
}
