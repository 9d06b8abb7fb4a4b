/*
 * Holds a device's move alarm setting: an int enabled value, a distance and an action code. The
 * single constructor sets all four fields.
 */
package zaltebex;

public class ST300MoveAlarmConfig {

	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public ST300MoveAlarmConfig(
		int idDevice,
		int enabled,
		int distance,
		int on_alarm_action) {
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
}
