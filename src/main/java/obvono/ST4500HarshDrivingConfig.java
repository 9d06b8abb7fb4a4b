/*
 * Plain holder of a device's harsh driving settings: an enabled value, a base speed and values for
 * fast acceleration, harsh braking, sharp turns and overspeed, copied from the constructor.
 */
package obvono;

public class ST4500HarshDrivingConfig
{
	public int idDevice;
	public int enabled;
	public int baseSpeed;
	public int fastAccel;
	public int harshBrake;
	public int sharpTurn;
	public int overSpeed;
	
	public ST4500HarshDrivingConfig(int idDevice_, int enabled_, int baseSpeed_, int fastAccel_, int harshBrake_, int sharpTurn_, int overSpeed_)
	{
		idDevice = idDevice_;
		enabled = enabled_;
		baseSpeed = baseSpeed_;
		fastAccel = fastAccel_;
		harshBrake = harshBrake_;
		sharpTurn = sharpTurn_;
		overSpeed = overSpeed_;
	}
}
