/*
 * Records a keep-alive for a device: the device id and two long time values, both stored as
 * passed.
 */
package calvitro;

public class SMARTONEKeepAlive
{
	public int deviceId;
	public long time_millis;
	public long time_text;	
	
	public SMARTONEKeepAlive(int deviceId, long time_millis, long time_text)
	{
		this.deviceId = deviceId;		
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
}
