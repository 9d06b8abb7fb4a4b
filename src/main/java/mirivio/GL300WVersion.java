package mirivio;

/**
 * Object to represent the version information of the current firmware of a GL300W.
 * 
 *
 */
public class GL300WVersion {
	/** Version and date of model protocol */
	public String protocol;
	
	/** Model name of communicator device */
	public String deviceType;
	
	/** Firmware version of GPS communicator device */
	public String firmware;
	
	/** Model and version of the hardware of GPS communicator device */
	public String hardware;
	
	/** Version of microcontroller of GPS communicator device */
	public String mcu;	
	
	/** Firmware version time */
	public long time;
	
	/**
	 * Creator of object to represent the information of version of a GL300W
	 * 
	 * @param protocol Version and date of model protocol
	 * @param deviceType Model name of communicator device
	 * @param firmware Firmware version of GPS communicator device
	 * @param hardware Model and version of the hardware of GPS communicator device
	 * @param mcu Version of microcontroller of GPS communicator device
	 * @param time Firmware version time
	 */
	public GL300WVersion(String protocol, String deviceType, String firmware, String hardware, String mcu, long time) {
		// All six fields are stored as given; no string is parsed or checked, and null values are
		// kept.
		this.protocol = protocol;
		this.deviceType = deviceType;
		this.firmware = firmware;
		this.hardware = hardware;
		this.mcu = mcu;
		this.time = time;
	}
}
