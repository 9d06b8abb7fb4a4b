/*
 * Holds one device's speed alert settings, meaning the enable flag, speed and schedule window, as
 * fields copied from the constructor.
 */
package garroria;

/**
 * Configuracion de notificacion por velocidad
 */
public class Garroria100_101SpeedAlertConfig {

	public int idDevice;
	public int enabled;
	public int speed;
	/**
	 * Package-private, unlike the other fields, so only code in package garroria can read days.
	 */
	int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	
	/**
	 * days is the fourth argument but is assigned last; the order of assignment has no effect.
	 */
	public Garroria100_101SpeedAlertConfig(int idDevice, int enabled, int speed, int days, int overnight, int allTime, String startTime, String endTime){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.speed = speed;
		this.overnight = overnight;
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.days = days;
	}

}
