/*
 * Plain holder of a device's call setting: an int enabled flag and one phone number to call.
 */
package elmevio;

public class TT9500CallConfig {
	
	public int idDevice;
	public int enabled;
	public String phone_to_call;

	public TT9500CallConfig ( int idDevice, int enabled, String phone_to_call ) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}
}
