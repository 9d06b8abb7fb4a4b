/*
 * Holds one device's harsh-driving settings: an enabled flag and mode, plus highSpeed and
 * mediumSpeed with their delta values. It also covers the output to drive, with its status,
 * duration and toggle count, and the turn-and-brake and acceleration thresholds with their
 * durations.
 */
package daldetec;

public class GV75WHarshDrivingConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    /**
     * These package-private fields can be read only from within the daldetec package, unlike the
     * public output settings.
     */
    int highSpeed;
    int deltaVHB;
    int deltaVHA;
    int mediumSpeed;
    int deltaVMB;
    int deltaVMA;
    int deltaVLB;
    int deltaVLA;
    public int outputId;
    public int outputStatus;
    public int duration;
    public int toggleTimes;
    int turnAndBreakThreshold;
    int turnAndBreakDuration;
    int accelerateThreshold;
    int accelerateDuration;

    public GV75WHarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
        // Copies all nineteen arguments in declaration order without range checks.
        this.idDevice = idDevice; this.enabled = enabled; this.mode = mode; this.highSpeed = highSpeed; this.deltaVHB = deltaVHB; this.deltaVHA = deltaVHA; this.mediumSpeed = mediumSpeed; this.deltaVMB = deltaVMB; this.deltaVMA = deltaVMA; this.deltaVLB = deltaVLB; this.deltaVLA = deltaVLA; this.outputId = outputId; this.outputStatus = outputStatus; this.duration = duration; this.toggleTimes = toggleTimes; this.turnAndBreakThreshold = turnAndBreakThreshold; this.turnAndBreakDuration = turnAndBreakDuration; this.accelerateThreshold = accelerateThreshold; this.accelerateDuration = accelerateDuration;
    }
}
