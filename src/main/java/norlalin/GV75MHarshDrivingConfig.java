/*
 * Holds harsh-driving settings for one device: highSpeed and mediumSpeed with their deltaV values,
 * output settings (id, status, duration, toggle count), and turn-and-brake and acceleration
 * thresholds with durations. The constructor copies every argument into its field.
 */
package norlalin;

public class GV75MHarshDrivingConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    /**
     * highSpeed, the deltaV fields and the turn and acceleration fields are package-private,
     * readable only inside norlalin, while the output settings are public.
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

    /**
     * All nineteen parameters are int, so the compiler cannot catch a swapped pair; callers must
     * follow this exact order.
     */
    public GV75MHarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed,
                                   int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB,
                                   int deltaVMA, int deltaVLB, int deltaVLA, int outputId,
                                   int outputStatus, int duration, int toggleTimes,
                                   int turnAndBreakThreshold, int turnAndBreakDuration,
                                   int accelerateThreshold, int accelerateDuration) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.highSpeed = highSpeed;
        this.deltaVHB = deltaVHB;
        this.deltaVHA = deltaVHA;
        this.mediumSpeed = mediumSpeed;
        this.deltaVMB = deltaVMB;
        this.deltaVMA = deltaVMA;
        this.deltaVLB = deltaVLB;
        this.deltaVLA = deltaVLA;
        this.outputId = outputId;
        this.outputStatus = outputStatus;
        this.duration = duration;
        this.toggleTimes = toggleTimes;
        this.turnAndBreakThreshold = turnAndBreakThreshold;
        this.turnAndBreakDuration = turnAndBreakDuration;
        this.accelerateThreshold = accelerateThreshold;
        this.accelerateDuration = accelerateDuration;
    }

}
