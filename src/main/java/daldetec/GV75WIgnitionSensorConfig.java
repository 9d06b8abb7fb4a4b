package daldetec;

/**
 * Ignition sensing for one device.
 */
public class GV75WIgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    /**
     * detection_mode is stored in enabled.
     */
    public GV75WIgnitionSensorConfig(int deviceId, int detection_mode) {
        this.deviceId = deviceId;
        this.enabled = detection_mode;
    }
}
