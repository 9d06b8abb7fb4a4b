/*
 * Holds a device's call setting: an int enabled flag and the phone_to_call string, copied as
 * given.
 */
package melvabex;

public class GL300MCallConfig {
	
	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	public GL300MCallConfig(int idDevice, int enabled, String phone_to_call){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}
	
}
