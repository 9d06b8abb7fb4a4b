/*
 * Holds a device's ignition sensor setting as an int enabled flag.
 */
package melvabex;

public class GL300MIgnitionSensorConfig {

	public int deviceId;
	public int enabled;

	public GL300MIgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}

}
