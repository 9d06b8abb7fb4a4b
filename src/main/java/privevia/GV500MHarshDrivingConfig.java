/*
 * Holds a device's harsh-driving detection settings and copies all nineteen constructor arguments
 * into matching fields. Besides the enabled flag and mode, it keeps highSpeed and mediumSpeed with
 * their deltaV fields, an output to drive (id, status, duration, toggle count), and thresholds and
 * durations for turn-and-brake and for acceleration.
 */
package privevia;

public class GV500MHarshDrivingConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    /**
     * These package-access fields, unlike the public ones, can be read only from code in privevia.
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
    /**
     * Also package access, and set only by the constructor.
     */
    int turnAndBreakThreshold;
    int turnAndBreakDuration;
    int accelerateThreshold;
    int accelerateDuration;

    public GV500MHarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA,
                                    int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA,
                                    int outputId, int outputStatus, int duration, int toggleTimes,
                                    int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold,
                                    int accelerateDuration){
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
