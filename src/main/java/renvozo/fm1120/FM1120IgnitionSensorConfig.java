/*
 * Stores whether the ignition sensor is enabled for a device, as an int.
 */
package renvozo.fm1120;

public class FM1120IgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public FM1120IgnitionSensorConfig(int deviceId, int enabled)
    {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
