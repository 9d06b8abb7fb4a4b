/*
 * Holds a device's move alarm settings: enable flag, trigger distance, and the action code taken
 * on alarm.
 */
package evsatia;

public class GV55MoveAlarmConfig{
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;
    public GV55MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.distance=distance;
        this.on_alarm_action=on_alarm_action;
    }
}
