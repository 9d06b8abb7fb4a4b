/*
 * Holds a device's crash detection settings. idDevice, enabled, mode and sensitivity are public
 * ints. The output fields, outputId, outputStatus, duration and toggleTimes, have package access,
 * so only code inside mitaro can read them.
 */
package mitaro;

public class GV500CrashDetectionConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;

    public GV500CrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity,
                                     int outputId, int outputStatus, int duration, int toggleTimes,
                                     int turnAndBreakThreshold, int turnAndBreakDuration,
                                     int accelerateThreshold, int accelerateDuration){
        super();

        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.sensitivity = sensitivity;
        this.outputId = outputId;
        this.outputStatus = outputStatus;
        this.duration = duration;
        this.toggleTimes = toggleTimes;
    }

}
