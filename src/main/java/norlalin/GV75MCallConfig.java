/*
 * Holds a device's call setting: an int enabled flag and one phone_to_call string, copied as
 * given.
 */
package norlalin;

public class GV75MCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GV75MCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
