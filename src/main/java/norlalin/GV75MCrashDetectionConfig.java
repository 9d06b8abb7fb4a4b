/*
 * Holds crash-detection settings for one device as mutable fields: an int enabled flag, mode and
 * sensitivity. It also holds output settings: id, status, duration and toggle count.
 */
package norlalin;

public class GV75MCrashDetectionConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    /**
     * outputId and the three fields below are package-private, so only classes in norlalin can
     * read them directly.
     */
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;

    public GV75MCrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId,
                                     int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold,
                                     int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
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
