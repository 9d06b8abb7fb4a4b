/*
 * Holds a device's harsh driving settings: public enabled and mode, then highSpeed and mediumSpeed
 * with their delta values and an output action given as id, status, duration and toggle count. It
 * also holds turn-and-break and acceleration thresholds with their durations in ms. The single
 * constructor takes nineteen arguments in field order and copies each one.
 */
package oigo.ar2g;

public class AR2GHarshDrivingConfig {
	
	public int idDevice;
	public int enabled;
	public int mode;
	/**
	 * From here on, fields have default access, so code outside oigo.ar2g can set them only
	 * through the constructor and cannot read them.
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
	int turnAndBreakThreshold;   //turn and break threshold
	int turnAndBreakDuration;    //turn and break duration in ms
	int accelerateThreshold;     //accelerate threshold
	int accelerateDuration;      //accelerate duration in ms

	
	
	public AR2GHarshDrivingConfig(int idDevice, int enabled, int mode, int highSpeed, int deltaVHB, int deltaVHA, int mediumSpeed, int deltaVMB, int deltaVMA, 
			             int deltaVLB, int deltaVLA, int outputId, int outputStatus, int duration, int toggleTimes, 
			             int turnAndBreakThreshold, int turnAndBreakDuration, int accelerateThreshold, int accelerateDuration){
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
