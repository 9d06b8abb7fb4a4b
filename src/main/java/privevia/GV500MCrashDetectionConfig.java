/*
 * Holds a device's crash-detection settings: the enabled flag, mode and sensitivity, plus the
 * output to drive, given by its id, status, duration and toggle count.
 */
package privevia;

public class GV500MCrashDetectionConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    /**
     * These output fields have package access, so only code in privevia can read them.
     */
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;

    public GV500MCrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId,
                                      int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold,
                                      int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){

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
