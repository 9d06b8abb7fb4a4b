/*
 * Holds one device's speed alert settings as public fields that the constructor fills.
 */
package melvabex;

public class GL300MSpeedAlertConfig 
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
    public int gpsMode;
	
	/**
	 * speed and gpsMode are not among the arguments and stay 0 until they are assigned directly.
	 */
	public GL300MSpeedAlertConfig (int idDevice, int enabled, int mode, int minSpeed, int maxSpeed, int validity, int sendInterval, int speedToShow, String unitsToShow)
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
