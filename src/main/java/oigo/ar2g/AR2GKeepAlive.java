package oigo.ar2g;

/**
 * Last keep alive of a device.
 */
public class AR2GKeepAlive {
	
	
	public int deviceId; //device id
	public long time_millis; //last keep alive timestap
	/**
	 * Despite its name, this is a long, not a String.
	 */
	public long time_text; 
	
	//current
	public AR2GKeepAlive(int deviceId, long time_millis,long time_text){
		this.deviceId = deviceId;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}
}
