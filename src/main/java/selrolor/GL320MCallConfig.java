package selrolor;

/**
 * Object to represent the call information of a GL320M.
 * 
 *
 */
public class GL320MCallConfig {
	/** Primary key of the DEVICES table */
	public int idDevice;
	
	/** Current status and how to disable communicator device */
	public int enabled;
	
	/**
	 * Number to call in call mode; stored as given, null included.
	 */
	public String phone_to_call;
	
	/**
	 * Creator of object to represent call information of a GL320M
	 * 
	 * @param idDevice Primary key of the DEVICES table
	 * @param enabled Current status and how to disable communicator device
	 * @param phone_to_call Number to call in call mode
	 */
	public GL320MCallConfig(int idDevice, int enabled, String phone_to_call) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phone_to_call = phone_to_call;
	}	
}
