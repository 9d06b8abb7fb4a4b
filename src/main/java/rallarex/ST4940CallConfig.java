/*
 * Holds whether a device's call setting is enabled and the one phone number it uses.
 */
package rallarex;

public class ST4940CallConfig {

	public int idDevice, enabled;
	public String phone_to_call;

	public ST4940CallConfig(int idDevice, int enabled, String phone_to_call) {
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}
	
}
