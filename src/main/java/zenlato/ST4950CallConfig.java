/*
 * Holds a device's call setting, an int enabled flag plus the phone number to call, stored as
 * given by the constructor.
 */
package zenlato;

public class ST4950CallConfig {
	public int idDevice;
	public int enabled;
	public String phone_to_call;

	public ST4950CallConfig(int idDevice, int enabled, String phone_to_call) {
		this.idDevice = idDevice;
	    this.enabled = enabled;
	    this.phone_to_call = phone_to_call;
    }
	
}
