/*
 * Holds a device id and its ignition sensor enabled value, both as ints.
 */
package cyradex;

public class GL500MIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public GL500MIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
