/*
 * Holds a device's move alarm settings, an int enabled flag, a distance and an on_alarm_action
 * code, stored as given by the constructor.
 */
package zenlato;

public class ST4950MoveAlarmConfig {

	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public ST4950MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
	    this.idDevice = idDevice;
	    this.enabled = enabled;
	    this.distance = distance;
	    this.on_alarm_action = on_alarm_action;
    }
	
}
