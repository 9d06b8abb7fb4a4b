/*
 * Holds harsh driving settings for a device. There are two speed thresholds with delta values, an
 * output reaction, and turn, brake and acceleration thresholds with their durations. Only
 * idDevice, enabled and mode are public.
 */
package renvozo.fm1120;

public class FM1120HarshDrivingConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    /**
     * From here on the fields have no access modifier, so only code in package renvozo.fm1120 can
     * read them.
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
     * Its 19 parameters map one to one, in the same order, onto the 19 fields.
     */
    public FM1120HarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration)
    {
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
