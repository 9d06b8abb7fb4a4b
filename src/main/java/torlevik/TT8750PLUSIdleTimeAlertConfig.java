/*
 * Stores a device's idle-time alert setting: an int enabled flag and an idle_time value.
 */
package torlevik;

public class TT8750PLUSIdleTimeAlertConfig {
    public int idDevice, enabled, idle_time;

    public TT8750PLUSIdleTimeAlertConfig(int idDevice, int enabled, int idle_time) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.idle_time = idle_time;
    }
}
