/*
 * Holds a device's move alarm: an enabled flag, the distance that triggers it, and the action code
 * to use when it fires.
 */
package aldedor;

public class GL300MoveAlarmConfig {
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	
	public GL300MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
		
}
