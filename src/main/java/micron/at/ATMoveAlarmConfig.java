/*
 * Holds a device's alarm settings: an int enabled flag, a distance and an on_alarm_action code,
 * all ints.
 */
package micron.at;

public class ATMoveAlarmConfig {

    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public ATMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
