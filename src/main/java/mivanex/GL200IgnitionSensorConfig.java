/*
 * Holds whether a device's ignition sensor is enabled, as an int value.
 */
package mivanex;

public class GL200IgnitionSensorConfig {

	public int deviceId;
	public int enabled;

	public GL200IgnitionSensorConfig(int deviceId, int enabled) {
		super();
		this.deviceId = deviceId;
		this.enabled = enabled;
	}

}
