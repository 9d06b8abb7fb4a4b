/*
 * Holds a device's move alarm settings: an enabled int, a distance and an int choosing the action
 * on alarm.
 */
package mirivio;

public class GL300WMoveAlarmConfig {
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GL300WMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
