/*
 * Holds a device's call setting: an integer enabled flag and the phone to call.
 */
package oigo.ar2g;

public class AR2GCallConfig {

	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	public AR2GCallConfig(int idDevice, int enabled, String phone_to_call){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}

}
