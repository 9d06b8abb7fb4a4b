/*
 * Holds a device's move alarm settings: an int enabled flag, a distance and an on_alarm_action
 * value, all copied as given.
 */
package norlalin;

public class GV75MMoveAlarmConfig {
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GV75MMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
