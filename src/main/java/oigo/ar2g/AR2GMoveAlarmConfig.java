/*
 * Holds a device's move alarm settings: an enabled flag, a distance and the on_alarm_action code,
 * each set by the constructor.
 */
package oigo.ar2g;

public class AR2GMoveAlarmConfig {

	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;
	
	public AR2GMoveAlarmConfig(int idDevice, int enabled, int distance,int on_alarm_action){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;
	}
}
