/*
 * Pairs a device id with its ignition sensor enabled flag.
 */
package daldetec;

public class GV75WIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public GV75WIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
