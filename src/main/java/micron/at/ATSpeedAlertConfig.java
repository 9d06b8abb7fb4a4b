/*
 * Holds one device's speed alert settings as plain values, with a speed range, validity, send
 * interval and the speed and units to display.
 */
package micron.at;

public class ATSpeedAlertConfig {

	public int idDevice;
	public int enabled;
	public int mode;
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	/**
	 * The constructor sets neither speed nor gpsMode, so both stay 0 until assigned.
	 */
	public int speed;
	public int speedToShow;
	public String unitsToShow;
	public int gpsMode;
	
	
	
	public ATSpeedAlertConfig(int idDevice, int enabled, int mode,
			int minSpeed, int maxSpeed, int validity, int sendInterval, int speedToShow, String unitsToShow) {
		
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
