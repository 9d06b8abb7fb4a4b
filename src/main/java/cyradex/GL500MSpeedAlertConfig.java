/*
 * Holds a device's speed alert settings: an enable flag, a mode, min and max speeds, a validity, a
 * send interval, and a speed and units for display.
 */
package cyradex;

public class GL500MSpeedAlertConfig {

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

	public GL500MSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed, int validity,
								  int sendInterval,
								  int speedToShow, String unitsToShow) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.validity = validity;
		this.sendInterval = sendInterval;
		// The constructor sets neither speed nor gpsMode, so both stay 0 unless assigned directly.
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
	}

}
