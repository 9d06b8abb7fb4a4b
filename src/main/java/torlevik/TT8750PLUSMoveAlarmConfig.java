/*
 * Stores a device's move alarm setting: an int enabled flag, a distance and an on_alarm_action
 * code.
 */
package torlevik;

public class TT8750PLUSMoveAlarmConfig {
    public int idDevice, enabled, distance, on_alarm_action;

    public TT8750PLUSMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
