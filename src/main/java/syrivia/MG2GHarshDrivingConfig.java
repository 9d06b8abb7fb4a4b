/*
 * Holds a device's harsh driving settings. Only idDevice, enabled and mode are public; the speed
 * levels, their delta pairs, the output action fields and the turn-and-brake and acceleration
 * thresholds and durations have no modifier, so only classes in syrivia can read them. The
 * constructor copies all nineteen arguments in field order.
 */
package syrivia;

public class MG2GHarshDrivingConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    
    /**
     * Fields come in groups: a speed level with two deltas, twice, then a last pair of deltas with
     * no speed field.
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

    public MG2GHarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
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
