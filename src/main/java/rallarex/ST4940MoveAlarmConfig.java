/*
 * Holds a device's move alarm settings as ints: the enabled flag, the distance and the action
 * taken on alarm.
 */
package rallarex;

public class ST4940MoveAlarmConfig {

	public int idDevice, enabled, distance, on_alarm_action;

	public ST4940MoveAlarmConfig(int idDevice, int enabled, int distance,
			int on_alarm_action) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}

}
