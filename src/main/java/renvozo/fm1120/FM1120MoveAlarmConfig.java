/*
 * Plain holder of a device id and three int settings; the constructor copies each argument
 * unchanged.
 */
package renvozo.fm1120;

public class FM1120MoveAlarmConfig {

	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;

	public FM1120MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
}
