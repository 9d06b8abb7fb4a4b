package daldetec;

/**
 * Move alarm for one device.
 */
public class GV75WMoveAlarmConfig {
    public int idDevice;
    public int enabled; // 1 enabled, 0 disabled
    /**
     * Whole meters only.
     */
    public int distance; //Has to be a int number, unit is in meters
    public int on_alarm_action; //1 - 2.

    public GV75WMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
