/*
 * Pairs a device id with an integer enabled flag for its ignition sensor.
 */
package oigo.ar2g;

public class AR2GIgnitionSensorConfig {

	public int deviceId;
	public int enabled;
	
	public AR2GIgnitionSensorConfig(int deviceId, int enabled){
		this.deviceId = deviceId;
		this.enabled = enabled;
	}
}
