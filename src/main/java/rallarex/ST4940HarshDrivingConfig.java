/*
 * Holds a device's harsh driving settings: an enabled flag and its thresholds.
 */
package rallarex;

public class ST4940HarshDrivingConfig {

	public int idDevice, enabled;
	/**
	 * These have no access modifier, so only classes in this package read them.
	 */
	int baseSpeed, fastAccel, harshBrake, sharpTurn, overSpeed;
	
	public ST4940HarshDrivingConfig(int idDevice, int enabled, int baseSpeed, int fastAccel, int harshBrake, int sharpTurn, int overSpeed) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.baseSpeed = baseSpeed;
		this.fastAccel = fastAccel;
		this.harshBrake = harshBrake;
		this.sharpTurn = sharpTurn;
		this.overSpeed = overSpeed;
	}
}
