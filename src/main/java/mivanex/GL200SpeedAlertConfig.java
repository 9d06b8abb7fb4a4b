/*
 * Holds a device's speed alert: an enabled flag, the mode, the min and max speed bounds, the
 * validity and send interval, and a speed and unit for display.
 */
package mivanex;

public class GL200SpeedAlertConfig {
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
	 * speed and gpsMode are not parameters, so they start at 0 here.
	 */
	public GL200SpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed, 
			int validity, int sendInterval, int speedToShow, String unitsToShow) {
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
