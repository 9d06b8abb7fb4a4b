/*
 * Holds whether a device's call feature is enabled and which phone it uses.
 */
package aldedor;

public class GL300CallConfig {
	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	public GL300CallConfig(int idDevice, int enabled, String phone_to_call) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}
}
