/*
 * Holds one device's speed alert settings as public int fields plus a units string, all copied
 * unchanged by the constructor.
 */
package syrivia;

public class MG2GSpeedAlertConfig {
	
	public int idDevice;
	public int enabled;//binario 
	public int mode;//binario mapa de bits por el orden de los mode 
	public int minSpeed;
	public int maxSpeed;
	public int validity;
	public int sendInterval;
	public int speedToShow;
	public String unitsToShow;
	
	/**
	 * Arguments bind by position only, and with eight ints in a row a swapped minSpeed and
	 * maxSpeed compiles unnoticed.
	 */
	public MG2GSpeedAlertConfig(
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
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.mode=mode;
		this.minSpeed=minSpeed;
		this.maxSpeed=maxSpeed;
		this.validity=validity;
		this.sendInterval=sendInterval;
		this.speedToShow=speedToShow;
		this.unitsToShow=unitsToShow;

	}

}
