package daldetec;

/**
 * Crash detection settings with the output action taken on an alarm.
 */
public class GV75WCrashDetectionConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    // Relay and Power mode settings
    int outputId; // 1 to 2 power mode, 1 to 8 relay mode
    int outputStatus; //power or relay mode
    int duration; //positive value
    int toggleTimes; //positive value


    /**
     * Only the first eight arguments are stored; the turn, brake and accelerate values are
     * ignored.
     */
    public GV75WCrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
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
