/*
 * Holds one device's call setting: an int enabled flag and the single phone number to call.
 */
package privevia;

public class GV500MCallConfig {
    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GV500MCallConfig(int idDevice, int enabled, String phone_to_call){
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phone_to_call = phone_to_call;
    }
}
