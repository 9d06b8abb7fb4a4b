/*
 * Holds whether a device's ignition sensor setting is enabled.
 */
package selrolor;

public class GL320MIgnitionSensorConfig {
	public int deviceId;
	public int enabled;
	
	public GL320MIgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}

}
