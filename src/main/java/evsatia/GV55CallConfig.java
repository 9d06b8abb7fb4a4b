/*
 * Holds a device's call setting: an enable flag and the single phone number to call.
 */
package evsatia;

public class GV55CallConfig{
    public int idDevice, enabled;
    public String phone_to_call;

    public GV55CallConfig(int idDevice, int enabled, String phone_to_call){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.phone_to_call=phone_to_call;
    }
}
