/*
 * Holds a device's crash detection settings: enable flag, mode and sensitivity, plus the output to
 * drive, with its id, status, duration and toggle count.
 */
package evsatia;

public class GV55CrashDetectionConfig{
    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    /**
     * These output fields are package-private, so only classes in evsatia can read them.
     */
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;
    public GV55CrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.mode=mode;
        this.sensitivity=sensitivity;
        this.outputId=outputId;
        this.outputStatus=outputStatus;
        this.duration=duration;
        this.toggleTimes=toggleTimes;
    }
}
