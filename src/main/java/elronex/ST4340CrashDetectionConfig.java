/*
 * Holds the crash detection settings of a device: an enabled flag, a sensor setting, a shock delay
 * and thresholds for motion, shock and collision. The three thresholds are stored as strings
 * exactly as passed in, and the constructor sets every field.
 */
package elronex;

/**
 * This class represents the Crash Detection configuration
 */
public class ST4340CrashDetectionConfig {

    /*The id of the device*/
    public int idDevice;
    /**
     * enabled is an int flag, not a boolean.
     */
    public int enabled;

    public int m_sensor;
    public int shockDelay;
    public String motionThreshold;
    public String shockThreshold;
    public String collisionThreshold;

    /*Standard constructor*/
    public ST4340CrashDetectionConfig( int idDevice, int enabled, int m_sensor, int shockDelay, String motionThreshold, String shockThreshold, String collisionThreshold) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.m_sensor = m_sensor;
        this.shockDelay = shockDelay;
        this.motionThreshold = motionThreshold;
        this.shockThreshold = shockThreshold;
        this.collisionThreshold = collisionThreshold;
    }
}
