/*
 * Holds a device's crash detection settings: public enabled, mode and sensitivity, plus output id,
 * output status, duration and toggle count.
 */
package oigo.ar2g;

public class AR2GCrashDetectionConfig {
	
	
	
	public int idDevice;
	public int enabled;
	public int mode;
	public int sensitivity;
	/**
	 * These four fields have default access, so only classes in oigo.ar2g can read or write them
	 * directly.
	 */
	int outputId;
	int outputStatus; 
	int duration;
	int toggleTimes;

	
	
	public AR2GCrashDetectionConfig(int idDevice, int enabled, int mode, int sensitivity, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){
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
