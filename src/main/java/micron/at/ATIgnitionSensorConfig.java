/*
 * Pairs a device id with an int enabled flag, both set by the constructor.
 */
package micron.at;

public class ATIgnitionSensorConfig {

    public int deviceId;
    public int enabled;

    public ATIgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
