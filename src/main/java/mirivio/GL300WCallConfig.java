/*
 * Holds whether calling is enabled for a device and the single phone number to call.
 */
package mirivio;

public class GL300WCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GL300WCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
