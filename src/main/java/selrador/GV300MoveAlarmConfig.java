/*
 * Holds a device's move alarm settings as ints: enabled, a distance and the action to take on
 * alarm.
 */
package selrador;

public class GV300MoveAlarmConfig {
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public GV300MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
	
}
