/*
 * Holds whether the ignition sensor is enabled for a device, as an int set by the constructor.
 */
package mitaro;

public class GV500IgnitionSensorConfig {
    public int deviceId;
    public int enabled;

    public GV500IgnitionSensorConfig(int deviceId, int enabled){
        super();

        this.deviceId = deviceId;
        this.enabled = enabled;
    }
}
