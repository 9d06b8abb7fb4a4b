/*
 * Plain holder of a device's move alarm settings: an enabled flag, a distance and an action code.
 */
package elmevio;

public class TT9500MoveAlarmConfig {
	
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;

	public TT9500MoveAlarmConfig ( int idDevice, int enabled, int distance, int on_alarm_action ) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
}
