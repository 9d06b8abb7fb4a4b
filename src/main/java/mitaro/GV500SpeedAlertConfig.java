/*
 * Holds a device's speed-alert settings together with a speed and a unit label for display, all
 * set through the constructor except speed.
 */
package mitaro;

public class GV500SpeedAlertConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	/**
	 * The constructor never sets speed, so it stays 0 until it is assigned directly.
	 */
	public int speed;
	
	public int speedToShow;
	public String unitsToShow;
	
	public GV500SpeedAlertConfig (int idDevice,
			int enabled,
			int mode,
			int minSpeed,
			int maxSpeed,
			int validity,
			int sendInterval,
			int speedToShow,
			String unitsToShow) {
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
