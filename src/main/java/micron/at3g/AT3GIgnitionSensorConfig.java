/*
 * Holds whether the ignition sensor is enabled for a device, as an int.
 */
package micron.at3g;

public class AT3GIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public AT3GIgnitionSensorConfig(int deviceId, int enabled){
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
