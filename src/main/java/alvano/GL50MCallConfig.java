/*
 * Holds one device's call setting: an int enabled flag and a single phone number to call.
 */
package alvano;

public class GL50MCallConfig {

	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	public GL50MCallConfig(int idDevice, int enabled, String phone_to_call) {
		
		super();
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;

	}
	
}
