/*
 * Pairs a device id with an int enabled flag for the ignition sensor.
 */
package mivevel;

public class GMT100IgnitionSensorConfig {

    public int deviceId;
    public int enabled;

    public GMT100IgnitionSensorConfig(int deviceId, int enabled) {
        this.deviceId=deviceId;
        this.enabled=enabled;
    }
}
