/*
 * Holds whether ignition sensing is enabled, as an int, for one device.
 */
package torlevik;

public class TT8750PLUSIgnitionSensorConfig {
    public int deviceId, enabled;

    public TT8750PLUSIgnitionSensorConfig(int deviceId,int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
