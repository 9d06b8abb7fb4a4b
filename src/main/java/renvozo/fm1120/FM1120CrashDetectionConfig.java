/*
 * Holds crash detection settings for a device: enabled flag, mode, sensitivity and the output
 * reaction (output id, status, duration, toggle count).
 */
package renvozo.fm1120;

public class FM1120CrashDetectionConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    /**
     * These four fields have no access modifier, so only classes in package renvozo.fm1120 can
     * read them.
     */
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;

    public FM1120CrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration)
    {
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
