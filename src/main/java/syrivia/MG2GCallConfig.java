/*
 * Holds a device's call setting: an int enabled flag and the single phone_to_call number, set once
 * by the constructor.
 */
package syrivia;

public class MG2GCallConfig {

    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public MG2GCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;

    }

}
