/*
 * Carries one device's drive start and stop settings: a mode, start and end speeds with their
 * debounce values, a start distance and two trigger values, all stored unchanged by the
 * constructor.
 */
package oigo.ar2g;

public class AR2GStartStopConfig {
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
     * Every argument is an int in the same order as the fields, so the compiler cannot catch two
     * swapped values, and callers must pass them positionally with care.
     */
    public AR2GStartStopConfig(int idDevice, int mode,
            int drive_motion_end_speed, int drive_motion_end_speed_debounce,
            int drive_motion_start_speed,
            int drive_motion_start_speed_debounce,
            int drive_motion_start_distance, int drive_motion_trigger,
            int drive_trip_trigger) {
        super();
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
