/*
 * Holds whether calling is enabled for a device, and the single phone number stored in
 * phone_to_call.
 */
package renvozo.fm1120;

public class FM1120CallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public FM1120CallConfig(int idDevice, int enabled, String phone_to_call)
    {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
