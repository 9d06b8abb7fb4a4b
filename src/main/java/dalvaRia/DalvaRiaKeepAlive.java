/*
 * Records a keep-alive report of a device; both time fields are long values copied from the
 * constructor.
 */
package dalvaRia;

/**
 * Representa un reporte keep-Alive.
 *
 */
public class DalvaRiaKeepAlive
{

	public int deviceId;
	public long time_millis;
	public long time_text;
	
	public DalvaRiaKeepAlive(int deviceId,
			long time_millis,
			long time_text
	){
       this.deviceId=deviceId;
       this.time_millis= time_millis;
       this.time_text= time_text;
	}
}
