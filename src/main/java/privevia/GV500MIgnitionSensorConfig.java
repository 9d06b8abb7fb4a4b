/*
 * Pairs a device id with an int flag that enables its ignition sensor.
 */
package privevia;

public class GV500MIgnitionSensorConfig {

    public int deviceId;
    public int enabled;

    public GV500MIgnitionSensorConfig(int deviceId, int enabled){
        this.deviceId = deviceId;
        this.enabled = enabled;
    }



}
