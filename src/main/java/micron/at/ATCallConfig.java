/*
 * Holds a device id, an int enabled flag and one phone string, all set by the constructor.
 */
package micron.at;

public class ATCallConfig {

    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public ATCallConfig(int idDevice, int enabled, String phone_to_call) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }

}
