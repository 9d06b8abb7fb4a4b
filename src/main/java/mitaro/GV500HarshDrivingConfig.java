/*
 * Holds a device's harsh-driving settings. Only idDevice, enabled and mode are public. The speed
 * bands with their paired deltaV values, the output controls and the turn/brake and acceleration
 * thresholds and durations have package access, so only code in mitaro can read them.
 */
package mitaro;

public class GV500HarshDrivingConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    /**
     * The deltaV pairs follow highSpeed and mediumSpeed in both field order and argument order.
     */
    int highSpeed;
    int deltaVHB;
    int deltaVHA;
    int mediumSpeed;
    int deltaVMB;
    int deltaVMA;
    int deltaVLB;
    int deltaVLA;
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;
    int turnAndBreakThreshold;
    int turnAndBreakDuration;
    int accelerateThreshold;
    int accelerateDuration;

    /**
     * All nineteen arguments are stored in declaration order, so positional callers must follow
     * the field list exactly.
     */
    public GV500HarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA,
                                   int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA, int outputId,
                                   int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold,
                                   int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){
        super();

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
