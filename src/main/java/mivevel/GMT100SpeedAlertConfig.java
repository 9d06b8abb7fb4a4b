/*
 * Holds one device's speed-alert settings as public int fields plus a unit string, all copied
 * unchanged by the constructor.
 */
package mivevel;

public class GMT100SpeedAlertConfig 
{
	
	public int idDevice;
	public int enabled;
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	public int speed;
	public int speedToShow;
	public String unitsToShow;
	
	
	
	/**
	 * Takes nine of the ten fields; speed has no argument and stays 0 after construction, apart
	 * from speedToShow.
	 */
	public GMT100SpeedAlertConfig(
			
	int idDevice,
	int enabled,
	int mode,
	int minSpeed,
	int maxSpeed,
	int validity,
	int sendInterval,
	int speedToShow,
	String unitsToShow	
			
			)
	{
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.validity = validity;
		this.sendInterval = sendInterval;
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
		
	}	
	
	
}
