/*
 * Stores a device's harsh driving settings. It holds enabled and mode, highSpeed and mediumSpeed
 * with the deltaV values, an output id with its status, duration and toggle count, and the turn,
 * break and accelerate thresholds and durations.
 */
package selrador;

public class GV300HarshDrivingConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	/**
	 * highSpeed, mediumSpeed, the deltaV fields and the turn, break and accelerate values have no
	 * modifier, so only classes in package selrador can read them, while the output fields are
	 * public.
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
	 * The nineteen parameters follow field order and map one to one.
	 */
	public GV300HarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB,
			int deltaVMA, int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, int turnAndBreakThreshold,
			int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration) {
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
