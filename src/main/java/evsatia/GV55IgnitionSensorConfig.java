/*
 * Holds whether ignition sensing is enabled for a device.
 */
package evsatia;

public class GV55IgnitionSensorConfig{
    public int deviceId, enabled;
    public GV55IgnitionSensorConfig(int deviceId, int enabled){
        this.deviceId=deviceId;
        this.enabled=enabled;
    }
}
