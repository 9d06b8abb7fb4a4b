package calvitro;

/**
 * contains information about the "connection health" for a specific device
 */
public class SMARTONEConnectionHealth
{
	public int deviceId;
	public long time_millis;
	public String time_text;	
	public String status;

	public SMARTONEConnectionHealth(int deviceId, String status, long time_millis,String time_text)
	{
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}	
}
