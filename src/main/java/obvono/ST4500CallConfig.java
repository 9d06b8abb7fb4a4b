/*
 * Plain holder of a device's call settings: an enabled value and the phone to call.
 */
package obvono;

public class ST4500CallConfig
{
	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	public ST4500CallConfig(int idDevice_, int enabled_, String phone_to_call_)
	{
		idDevice = idDevice_;
		enabled = enabled_;
		phone_to_call = phone_to_call_;
	}
}
