/*
 * Holds one device's speed alert settings: the on/off flag, mode, speed range, validity, send
 * interval, display speed and units, and output action parameters. The constructor copies each
 * argument into its field without validation, but it never sets speed, which therefore stays 0.
 */
package norlalin;

public class GV75MSpeedAlertConfig 
{
	public int idDevice;
	
	//On-Off
	public int enabled;
	
	//Send interval
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	
	//Speed to display
	public int speed;
	public int speedToShow;
	public String unitsToShow;

	//Output
	public int outputId = 0;
	public int outputStatus = 0;
	public int duration = 0;		
	public int toggleTimes = 0;
	
	
	public GV75MSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed,
			int maxSpeed, int validity, int sendInterval, int speedToShow, String unitsToShow,
			int outputId, int outputStatus, int duration,int toggleTimes)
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
		this.outputId = outputId;
		this.outputStatus = outputStatus;
		this.duration = duration;		
		this.toggleTimes = toggleTimes;
	}
	
}
