/*
 * Holds a device's harsh driving setting: an int enabled value, plus base speed, fast
 * acceleration, harsh brake, sharp turn and overspeed values. All of them are set once by the only
 * constructor.
 */
package zaltebex;

public class ST300HarshDrivingConfig {

	public int idDevice;
	public int enabled;
	
	/**
	 * Not public. Only classes in zaltebex can read these values.
	 */
	int baseSpeed;
	int fastAccel;
	int harshBrake;
	int sharpTurn; 
	int overSpeed;
	
	
	public ST300HarshDrivingConfig(
		 int idDevice,
		 int enabled,
		 int baseSpeed,
		 int fastAccel,
		 int harshBrake,
		 int sharpTurn, 
		 int overSpeed) {
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		
		this.baseSpeed = baseSpeed;
		this.fastAccel = fastAccel;
		this.harshBrake = harshBrake;
		this.sharpTurn = sharpTurn; 
		this.overSpeed = overSpeed;
	}
	
}
