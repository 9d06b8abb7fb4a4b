package oigo.ar2g;

/**
 * Connection state of a device and the time of its last keep alive.
 */
public class AR2GConnectionHealth {
	
	public int deviceId; //device id
	public String status; //alive, maybe alive, dead
	public long time_millis; //last keep alive timestap
	public String time_text; 
	
	//current
	public AR2GConnectionHealth(int deviceId, String status,long time_millis,String time_text){
		this.deviceId = deviceId;
		this.status = status;
		this.time_millis = time_millis;
		this.time_text = time_text;
	}

}
