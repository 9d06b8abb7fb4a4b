/*
 * Stores a device's call setting: an int enabled flag and one phone number to call.
 */
package torlevik;

public class TT8750PLUSGuCallConfig {
    public int idDevice, enabled;
    public String phone_to_call;

    public TT8750PLUSGuCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
