/*
 * Holds a device's move alarm setting: enabled flag, distance and the action code on alarm, copied
 * as given.
 */
package selrolor;

public class GL320MMoveAlarmConfig {
	
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public GL320MMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}

}
