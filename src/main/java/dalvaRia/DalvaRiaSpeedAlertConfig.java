/*
 * Holds a device's speed alert setting: the limit in speed plus a separate value and units for
 * display, all stored as given.
 */
package dalvaRia;

/**
 * Objeto para configurar la velocidad max.
 */
public class DalvaRiaSpeedAlertConfig
{
	public int idDevice;
	public int enabled;
	public int speed;
	
	/**
	 * Kept apart from speed; the constructor does no conversion, so the two agree only if the
	 * caller passes matching values.
	 */
	public int speedToShow;
	public String unitsToShow;
	
	public DalvaRiaSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow)
	{
		super();
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.speed=speed;
		
		this.speedToShow= speedToShow;
		this.unitsToShow= unitsToShow;
	}
}
