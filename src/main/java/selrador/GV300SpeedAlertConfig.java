/*
 * Plain record of a device's speed alert settings, whose public fields are filled by a single
 * constructor without validation.
 */
package selrador;

/**
 * This class keeps track of the current speed alerts in use
 *
 */
public class GV300SpeedAlertConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	/**
	 * speed is not among the constructor arguments, so a new instance leaves it at 0.
	 */
	public int speed;
	public int speedToShow;
	public String unitsToShow;
	/**
	 * The output fields default to 0, but the constructor always overwrites them with its
	 * arguments.
	 */
	public int outputId=0;
	public int outputStatus=0;
	public int duration=0;
	public int toggleTimes=0;

	public GV300SpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed, int validity, int sendInterval, int speedToShow, String unitsToShow,  int outputId, int outputStatus, int duration, int toggleTimes){
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.mode=mode;
		this.minSpeed=minSpeed;
		this.maxSpeed=maxSpeed;
		this.validity=validity;
		this.sendInterval=sendInterval;
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
		this.outputId=outputId;
		this.outputStatus=outputStatus;
		this.duration=duration;
		this.toggleTimes=toggleTimes;
	}

}
