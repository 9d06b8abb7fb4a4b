/*
 * Holds a device's crash detection settings: an int enabled flag, mode and sensitivity, plus
 * output fields with no access modifier, which only classes in the syrivia package can read.
 */
package syrivia;

public class MG2GCrashDetectionConfig {
    
    
    public int idDevice;
    public int enabled;
    public int mode;
    public int sensitivity;
    /**
     * Package-private, unlike the four fields above, so code outside syrivia cannot read it.
     */
    int outputId;
    int outputStatus;
    int duration;
    int toggleTimes;
    
    public MG2GCrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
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
