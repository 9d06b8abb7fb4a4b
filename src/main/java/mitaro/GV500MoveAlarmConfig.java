/*
 * Holds a device's move alarm settings: an int enabled flag, a distance and an on_alarm_action
 * value, copied unchanged.
 */
package mitaro;

public class GV500MoveAlarmConfig {

    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;

    public GV500MoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action){
        super();

        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }

}
