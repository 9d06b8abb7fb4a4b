/*
 * Holds whether the ignition sensor is enabled for a device, as an int flag.
 */
package alvano;

public class GL50MIgnitionSensorConfig {

	public int deviceId;
	public int enabled;
	
	public GL50MIgnitionSensorConfig(int deviceId, int enabled) {
		
		super();
		this.deviceId = deviceId;
		this.enabled = enabled;

	}
	
}
