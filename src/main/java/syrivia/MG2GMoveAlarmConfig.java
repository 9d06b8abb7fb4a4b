/*
 * Holds a device's move alarm settings: an int enabled flag, a distance and an int code for the
 * action on alarm, all set by the constructor.
 */
package syrivia;

public class MG2GMoveAlarmConfig {
    
    public int idDevice;
    public int enabled;
    public int distance;
    public int on_alarm_action;
    
    public MG2GMoveAlarmConfig(int idDevice, int enabled, int distance, int on_alarm_action){
        
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
    
}
