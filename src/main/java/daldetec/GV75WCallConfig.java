/*
 * Holds one device's call setting: an enabled flag and the single number to call.
 */
package daldetec;

public class GV75WCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GV75WCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
