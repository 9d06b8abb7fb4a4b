/*
 * Holds a device's movement-alarm settings: an enabled flag, a distance and an alarm action code,
 * all ints set once by the constructor.
 */
package obvono;

public class ST4500MoveAlarmConfig {
	
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public ST4500MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action){
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
		
	}

}
