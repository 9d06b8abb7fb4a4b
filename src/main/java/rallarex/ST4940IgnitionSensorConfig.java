/*
 * Holds whether a device's ignition sensor is enabled, as an int.
 */
package rallarex;

public class ST4940IgnitionSensorConfig {

	public int deviceId, enabled ;
	
	public ST4940IgnitionSensorConfig(int deviceId, int enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}

}
