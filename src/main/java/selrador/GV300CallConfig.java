/*
 * Holds a device id, an int enabled value and the phone number to call.
 */
package selrador;

public class GV300CallConfig {
	public int idDevice;
	public int enabled;
	public String phone_to_call;

	public GV300CallConfig(int idDevice, int enabled, String phone_to_call) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}
}
