/*
 * Holds a device's call setting: an int enabled value and the single phone to call, set by the
 * constructor.
 */
package mivanex;

public class GL200CallConfig {

	public int idDevice;
	public int enabled;
	public String phone_to_call;

	public GL200CallConfig(int idDevice, int enabled, String phone_to_call) {
		super();
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}

}
