/*
 * Holds a device's move-alarm setting: the enabled flag, the distance, and the action code stored
 * as on_alarm_action.
 */
package privevia;

public class GV500MMoveAlarmConfig {
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GV500MMoveAlarmConfig(int idDevice, int enabled, int distance, int alarmAction){
    this.idDevice = idDevice;
    this.enabled = enabled;
    this.distance = distance;
    this.on_alarm_action = alarmAction;
    }

}
