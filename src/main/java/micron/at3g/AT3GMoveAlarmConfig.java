/*
 * Holds a device's movement alarm: an int enabled flag, a distance, and on_alarm_action, whose
 * codes are listed beside that field.
 */
package micron.at3g;

public class AT3GMoveAlarmConfig {
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action; //0=NOP, 1=ZIP, 2=FULL ZIP

    public AT3GMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
