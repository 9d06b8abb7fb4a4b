/*
 * Holds one device's speed alert settings as public fields, filled by the constructor from its
 * arguments.
 */
package daldetec;

public class GV75WSpeedAlertConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	/**
	 * speed is not a constructor parameter, so it stays 0 until assigned directly.
	 */
	public int speed;
	public int speedToShow;
	public String unitsToShow;
	public int outputId = 0;
	public int outputStatus = 0;
	public int duration = 0;
	public int toggleTimes = 0;
	
	public GV75WSpeedAlertConfig(int idDevice,int enabled,int mode,int minSpeed,int maxSpeed,int validity,int sendInterval,int speedToShow,String unitsToShow,int outputId,int outputStatus,int duration,int toggleTimes){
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
