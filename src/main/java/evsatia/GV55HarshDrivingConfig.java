/*
 * Holds a device's harsh driving settings: enable flag and mode, speed bands with their
 * velocity-change values, and the output to drive. It also holds thresholds and durations for
 * turning and braking and for acceleration. The constructor copies each argument into the field of
 * the same name.
 */
package evsatia;

public class GV55HarshDrivingConfig{
    public int idDevice;
    public int enabled;
    public int mode; // 0-side 1-front/back
    /**
     * The speed and delta fields here, and the turn, brake and acceleration fields below, are
     * package-private, so only classes in evsatia can read them. The output fields are public.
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
    public GV55HarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB, int deltaVMA, int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.mode=mode;
        this.highSpeed=highSpeed;
        this.deltaVHB=deltaVHB;
        this.deltaVHA=deltaVHA;
        this.mediumSpeed=mediumSpeed;
        this.deltaVMB=deltaVMB;
        this.deltaVMA=deltaVMA;
        this.deltaVLB=deltaVLB;
        this.deltaVLA=deltaVLA;
        this.outputId=outputId;
        this.outputStatus=outputStatus;
        this.duration=duration;
        this.toggleTimes=toggleTimes;
        this.turnAndBreakThreshold=turnAndBreakThreshold;
        this.turnAndBreakDuration=turnAndBreakDuration;
        this.accelerateThreshold=accelerateThreshold;
        this.accelerateDuration=accelerateDuration;
    }
}
