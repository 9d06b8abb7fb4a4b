package mirivio;

/**
 * Object to represent information of speed alert script of a GL300W.
 * 
 *
 */
public class GL300WSpeedAlertConfig {
	/** Primary key of the DEVICES table */
	public int idDevice;
	
	/** Current activation status of speed alert script */
	public int enabled;
	
	/** Speed settings unit of speed alert script */
	public int mode;
	
	/** Minimum speed of speed alert script */
	public int minSpeed;
	
	/** Maximum speed of speed alert script */
	public int maxSpeed;
	
	/** Script validity of speed alert script. Shows how many times the command will be executed by the device */
	public int validity;
	
	/** Time interval between each action of speed alert script */
	public int sendInterval;
	
	/** Instant speed to be shown in communicator device if mode = 1 */
	public int speed;
	
	/** Instant speed to be shown in Web Platform if mode = 1 */
	public int speedToShow;
	
	/** Unit according to the instant speed to be shown in Web Platform */
	public String unitsToShow;
	
	/** GPS settings of instant speed of speed alert script */
	public int gpsMode;
	
	/**
	 * Creator of object to represent information of speed alert script of a GL300W
	 * 
	 * @param idDevice Primary key of the DEVICES table
	 * @param enabled Current activation status of speed alert script
	 * @param mode Speed settings unit of speed alert script
	 * @param minSpeed Minimum speed of speed alert script
	 * @param maxSpeed Maximum speed of speed alert script
	 * @param validity Script validity of speed alert script. Shows how many times the command will be executed by the device
	 * @param sendInterval Time interval between each action of speed alert script
	 * @param speedToShow Instant speed to be shown in Web Platform if mode = 1
	 * @param unitsToShow Unit according to the instant speed to be shown in Web Platform
	 */
	public GL300WSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed,
								 int validity, int sendInterval, int speedToShow, String unitsToShow) {
		
		// The constructor leaves speed and gpsMode unset, so both stay 0 until assigned directly;
		// callers that need them must set the public fields after construction.
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.validity = validity;
		this.sendInterval = sendInterval;
		this.speedToShow = speedToShow;
		this.unitsToShow = unitsToShow;
	}

}
