/*
 * Holds a device's move alarm settings: an int enabled flag, a distance, and an int action code
 * for when the alarm fires.
 */
package alvano;

public class GL50MMoveAlarmConfig {

	public int idDevice;
	public int enabled;
	public int distance;
	public int on_alarm_action;

	public GL50MMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {

		super();
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.distance = distance;
		this.on_alarm_action = on_alarm_action;

	}

}
