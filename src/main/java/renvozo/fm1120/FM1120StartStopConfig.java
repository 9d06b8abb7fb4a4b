/*
 * Plain holder of a device's start/stop detection settings as nine ints; the constructor copies
 * each argument into the like-named field.
 */
package renvozo.fm1120;

public class FM1120StartStopConfig {

    public int idDevice;
    public int mode;
    public int drive_motion_end_speed;
    public int drive_motion_end_speed_debounce;
    public int drive_motion_start_speed;
    public int drive_motion_start_speed_debounce;
    public int drive_motion_start_distance;
    public int drive_motion_trigger;
    public int drive_trip_trigger;

    /**
     * All nine parameters are ints taken in field-declaration order, so a swapped pair, such as a
     * speed and its debounce value, compiles silently; no range is checked.
     */
    public FM1120StartStopConfig(int idDevice,int mode,int drive_motion_end_speed,int drive_motion_end_speed_debounce,int drive_motion_start_speed,int drive_motion_start_speed_debounce,int drive_motion_start_distance,int drive_motion_trigger,int drive_trip_trigger) {
        this.idDevice = idDevice;
        this.mode = mode;
        this.drive_motion_end_speed = drive_motion_end_speed;
        this.drive_motion_end_speed_debounce = drive_motion_end_speed_debounce;
        this.drive_motion_start_speed = drive_motion_start_speed;
        this.drive_motion_start_speed_debounce = drive_motion_start_speed_debounce;
        this.drive_motion_start_distance = drive_motion_start_distance;
        this.drive_motion_trigger = drive_motion_trigger;
        this.drive_trip_trigger = drive_trip_trigger;
    }
}
