/*
 * Holds a device's call setting: an int enabled flag and the single phone number to call.
 */
package micron.at3g;

public class AT3GCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;
    public AT3GCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
