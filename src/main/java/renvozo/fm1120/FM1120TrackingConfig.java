/*
 * Plain holder of a device's tracking settings for the moving and stopped states as twelve ints,
 * copied by the constructor without checks.
 */
package renvozo.fm1120;

public class FM1120TrackingConfig {

    public int idDevice;
    public int enabled;
    public int moving_min_period;
    public int moving_min_distance;
    public int moving_min_angle;
    public int moving_min_speed;
    public int moving_min_speed_source;
    public int moving_min_saved_records;
    public int moving_send_period;
    public int stop_min_period;
    public int stop_min_saved_records;
    public int stop_send_period;

    /**
     * Parameters take moving_min_speed fifth and moving_min_angle sixth, the reverse of the field
     * order. Assignment is by name, so the fields get the right values, but a caller writing
     * arguments in field order would swap speed and angle without a compile error.
     */
    public FM1120TrackingConfig(
            int idDevice,int enabled,int moving_min_period,int moving_min_distance,int moving_min_speed,
            int moving_min_angle,int moving_min_speed_source,int moving_min_saved_records,
            int moving_send_period,int stop_min_period,int stop_min_saved_records,int stop_send_period
            ){
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.moving_min_period = moving_min_period;
        this.moving_min_distance = moving_min_distance;
        this.moving_min_angle = moving_min_angle;
        this.moving_min_speed = moving_min_speed;
        this.moving_min_speed_source = moving_min_speed_source;
        this.moving_min_saved_records = moving_min_saved_records;
        this.moving_send_period = moving_send_period;
        this.stop_min_period = stop_min_period;
        this.stop_min_saved_records = stop_min_saved_records;
        this.stop_send_period = stop_send_period;
    }
}
