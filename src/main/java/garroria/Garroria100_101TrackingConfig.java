/*
 * Holds one device's distance and time tracking settings and their schedule window, each copied
 * from the constructor unchanged.
 */
package garroria;

/**
 * Configuracion de reporte cada X millas/tiempo
 */
public class Garroria100_101TrackingConfig {
	public int idDevice;
	public int enabled;
	public int distance;
	public int mintime;
	/**
	 * Package-private, so days is visible only inside package garroria.
	 */
	int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	
	/**
	 * mintime comes before distance here, the reverse of their declaration order, so callers must
	 * follow the parameters.
	 */
	public Garroria100_101TrackingConfig(int idDevice, int enabled, int mintime, int distance, int days, int overnight, int allTime, String startTime, String endTime){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mintime = mintime;
		this.distance = distance;
		this.days = days;
		this.overnight = overnight;
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
	}

}
