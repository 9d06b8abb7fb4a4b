/*
 * Holds a device's harsh driving settings: an int enabled flag, a base speed, and int values for
 * fast acceleration, harsh braking, sharp turns and overspeed, all copied as given.
 */
package zenlato;

public class ST4950HarshDrivingConfig {
	public int idDevice;
	public int enabled;
	public int baseSpeed;
	public int fastAccel;
	public int harshBrake;
	public int sharpTurn;
	public int overSpeed;

	public ST4950HarshDrivingConfig(int idDevice, int enabled, int baseSpeed, int fastAccel,
									int harshBrake, int sharpTurn, int overSpeed) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.baseSpeed = baseSpeed;
		this.fastAccel = fastAccel;
		this.harshBrake = harshBrake;
		this.sharpTurn = sharpTurn;
		this.overSpeed = overSpeed;
	}

}
