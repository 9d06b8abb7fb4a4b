/*
 * Holds a device's speed alert settings as public ints plus a units string, set once by the
 * constructor.
 */
package micron.at3g;

public class AT3GSpeedAlertConfig {
	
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
	 * speed and gpsMode are not parameters and stay 0 after construction.
	 */
	public AT3GSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed,int validity, int sendInterval,int speedToShow,String unitsToShow)  {
		this.idDevice=idDevice;
		this.enabled=enabled; this.mode=mode; this.minSpeed=minSpeed; this.maxSpeed=maxSpeed; this.validity=validity; this.sendInterval=sendInterval;this.speedToShow=speedToShow;this.unitsToShow=unitsToShow;
		
	}
}
