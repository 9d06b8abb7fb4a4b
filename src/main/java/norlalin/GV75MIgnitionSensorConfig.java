/*
 * Pairs a device id with an int enabled flag for its ignition sensor.
 */
package norlalin;

public class GV75MIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public GV75MIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
