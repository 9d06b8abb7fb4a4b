/*
 * Holds a device's speed alert settings as plain public values, set once by the constructor with
 * no validation.
 */
package rallarex;

public class ST4940SpeedAlertConfig {
	
	public int idDevice;
	public int enabled;
	public int maxSpeed;
	public int speedToShow;
	public String unitsToShow;
	
	
	public ST4940SpeedAlertConfig(int idDevice, int enabled, int maxSpeed, int speedToShow,String unitsToShow)
	{
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.maxSpeed = maxSpeed;
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
	}
	
}
