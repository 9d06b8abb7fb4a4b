/*
 * Plain holder of a device's speed alert settings; the constructor copies each argument unchanged
 * into the public field of the same name.
 */
package elronex;

public class ST4340SpeedAlertConfig
{
	public int idDevice;
	public int enabled;
	public int maxSpeed;
	public int speedToShow;
	public String unitsToShow;
	
	public ST4340SpeedAlertConfig(int idDevice_, int enabled_, int maxSpeed_, int speedToShow_, String unitsToShow_)
	{
		idDevice = idDevice_;
		enabled = enabled_;
		maxSpeed = maxSpeed_;
		speedToShow = speedToShow_;
		unitsToShow = unitsToShow_;
	}
}
