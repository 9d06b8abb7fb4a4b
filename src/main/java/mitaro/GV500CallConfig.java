/*
 * Pairs a device id with an int enabled flag and the single number in phone_to_call, copying the
 * three values as given.
 */
package mitaro;

public class GV500CallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GV500CallConfig(int idDevice, int enabled, String phone_to_call){
        super();

        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
