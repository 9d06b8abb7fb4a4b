/*
 * Holds whether ignition sensing is enabled for a device, as an int.
 */
package syrivia;

public class MG2GIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public MG2GIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
    
}
