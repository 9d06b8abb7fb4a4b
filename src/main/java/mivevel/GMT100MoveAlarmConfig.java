/*
 * Move alarm settings for one device: an enabled flag, a distance and an on_alarm_action code,
 * stored as given.
 */
package mivevel;

public class GMT100MoveAlarmConfig {

    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GMT100MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.distance=distance;
        this.on_alarm_action=on_alarm_action;
    }
}
