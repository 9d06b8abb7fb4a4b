/*
 * Plain holder of whether a device's ignition sensor is enabled, stored as an int.
 */
package elmevio;

public class TT9500IgnitionSensorConfig {
	
	public int deviceId;
	public int enabled;

	public TT9500IgnitionSensorConfig ( int deviceId, int enabled ) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}
}
