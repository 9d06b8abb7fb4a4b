/*
 * Holds a device's outgoing call setting: an int enabled value and the phone number to call, all
 * set by the constructor.
 */
package cyradex;

public class GL500MCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GL500MCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
