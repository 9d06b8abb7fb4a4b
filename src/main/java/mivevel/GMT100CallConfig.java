/*
 * Stores an int enabled flag for a device and its phone_to_call string, both set by the
 * constructor.
 */
package mivevel;

public class GMT100CallConfig {

    public int idDevice;
    public int enabled;
    public String phone_to_call;

    public GMT100CallConfig(int idDevice, int enabled, String phone_to_call){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.phone_to_call=phone_to_call;
    }

}
