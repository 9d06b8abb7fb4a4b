/*
 * Records one connection status of a device, with the time kept both as milliseconds and as text.
 */
package dalvaRia;

/**
 * Estado de la conexion de un equipo.
 */
public class DalvaRiaConnectionHealth
{

	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	/**
	 * The two time values are stored as given; neither is derived from the other.
	 */
	public DalvaRiaConnectionHealth(int deviceId,
			String status,
			long time_millis,
			String time_text
	){
       this.deviceId=deviceId;
       this.status=status;
       this.time_millis= time_millis;
       this.time_text= time_text;
	}
}
