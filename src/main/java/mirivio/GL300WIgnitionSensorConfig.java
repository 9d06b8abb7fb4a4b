/*
 * Holds a device id and an int enabled flag for the ignition sensor setting.
 */
package mirivio;

public class GL300WIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public GL300WIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
