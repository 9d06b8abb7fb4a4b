/*
 * Holds a device's tracking settings: an enabled flag, a park interval, and a drive interval with
 * a drive angle. A second drive interval and angle apply while DC powered.
 */
package zenlato;

public class ST4950TrackingConfig {
    public int idDevice;
    public int enabled;
    public int park_tracking_interval;
    public int drive_tracking_interval;
    public int drive_angle;
    /**
     * The DC-powered pair is stored separately from the plain drive pair, and nothing here makes
     * one default to the other.
     */
    public int drive_tracking_interval_while_dc_powered;
    public int drive_angle_while_dc_powered;


    /**
     * All seven values are copied as given, with no range checks.
     */
    public ST4950TrackingConfig(int idDevice, int enabled, int park_tracking_interval, int drive_tracking_interval, int drive_angle, int drive_tracking_interval_while_dc_powered, int drive_angle_while_dc_powered)
    {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.park_tracking_interval = park_tracking_interval;
        this.drive_tracking_interval = drive_tracking_interval;
        this.drive_angle = drive_angle;
        this.drive_tracking_interval_while_dc_powered = drive_tracking_interval_while_dc_powered;
        this.drive_angle_while_dc_powered = drive_angle_while_dc_powered;
    }
}
