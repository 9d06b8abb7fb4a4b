/*
 * Holds a device's move alarm setting: an int enabled flag, a distance and the int
 * on_alarm_action, copied as given.
 */
package melvabex;

public class GL300MMoveAlarmConfig {
	
	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public GL300MMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
	
}
