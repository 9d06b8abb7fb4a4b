package dalvaRia;

/**
 * Objeto para configurar el intervalo de envio de los
 * reportes GPS.
 */
public class DalvaRiaTrackingConfig {

	/**
	 * GPS report interval of one device.
	 */
	public int idDevice;
	public int enabled;
	public int distance;
	public int mintime;
	
	/**
	 * mintime comes before distance in the arguments, the reverse of field order.
	 */
	public DalvaRiaTrackingConfig(int idDevice, int enabled, int mintime, int distance)
	{
		super();
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.mintime=mintime;
		this.distance=distance;

		
	}
}
