package elronex;

/**
 *This class represents the movement alarm configuration settings for a device
 */
public class ST4340MoveAlarmConfig {
    /*The id of the device*/
    public int idDevice;
    public int enabled;
    /*Distance to detect the movement*/
    public int distance;
    /*Action if the alarm turns on*/
    public int on_alarm_action;

    /*Standard constructor*/
    public ST4340MoveAlarmConfig(int idDevice, int selected, int distance, int on_alarm_action) {
        this.idDevice = idDevice;
        this.enabled = selected;
        this.distance = distance;
        this.on_alarm_action = on_alarm_action;
    }
}
