/*
 * Holds a device's move alarm setting: an int enabled value, a distance and an on-alarm action
 * code, all set by the constructor.
 */
package cyradex;

public class GL500MMoveAlarmConfig {
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GL500MMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
