package mirivio;

/**
 * Object to represent the information of the tracking script of a GL300W.
 * 
 *
 */
public class GL300WTrackingConfig {
	/** Primary key of the DEVICES table */
	public int idDevice;
	
	/** Current status of tracking script in communicator device settings */
	public int enabled;
	
	/** Basic or smart mode unit */
	public int mode;
	
	/** Time frequency of sent information */
	public int sendInterval;
	
	/** Time frequency of GPS fix */
	public int checkInterval;
	
	/** Sent information frequency when the backup battery keeps automatically in Start mode (in movement) */
	public int ignitionSendInterval;
	
	/** Sent information frequency when the backup battery keeps automatically in Stop mode (in no movement) */
	public int ignitionCheckInterval;
	
	/** Turn on or turn off the detection to discard errors between packages */
	public int discardNoFix;
	
	/** Function to establish tracking to interval of reporting base on configuration of variable defined by digital input report */
	public int suspendFRIOnRest;
	
	/** Sent information per interval time of Stop/static/fixed backup battery mode provided the mode can be reported */
	public int reportNonMovement;
	
	/** Sent information per interval time of Start/moving/stop backup battery mode provided the mode can be reported */
	public int reportMovement;
	
	/** Only fix but not send gps data when NO or U (no fixed) */
	public int changeFixOnRest; 
	
	/** Continuous time for UBMNR and/or UBMD to report NO to FRI-NO if no movement detected when in Stop/Static/Fixed mode */
	public int nonMovementDuration;
	
	/** Continuous time for RUMD to report NO to FRI-NO if no movement detected when in Start/moving/stop mode */
	public int movementDuration;
	
	/** Distance to report movement base on speed values when in Start/moving/stop mode */
	public int movementThreshold;
	
	/** GPS fix mode of interval tracking */
	public int restFixInterval; 
	
	/** Sent information frequency of Stop/Static/Fixed mode */
	public int restSendInterval;
	
	/** GPS settings of interval tracking script */
	public int gpsMode;
	
	/**
	 * Creator of object to represent the information of the tracking script of a GL300W
	 * 
	 * @param idDevice Primary key of the DEVICES table
	 * @param enabled Current status of tracking script in communicator device settings
	 * @param mode Basic or smart mode unit
	 * @param sendInterval Time frequency of sent information
	 * @param checkInterval Time frequency of GPS fix
	 * @param ignitionSendInterval Sent information frequency when the backup battery keeps automatically in Start mode (in movement)
	 * @param ignitionCheckInterval Sent information frequency when the backup battery keeps automatically in Stop mode (in no movement)
	 * @param discardNoFix Turn on or turn off the detection to discard errors between packages
	 * @param suspendFRIOnRest Function to establish tracking to interval of reporting base on configuration of variable defined by digital input report
	 * @param reportNonMovement Sent information per interval time of Stop/static/fixed backup battery mode provided the mode can be reported
	 * @param reportMovement Sent information per interval time of Start/moving/stop backup battery mode provided the mode can be reported
	 * @param changeFixOnRest Only fix but not send gps data when NO or U (no fixed)
	 * @param nonMovementDuration Continuous time for UBMNR and/or UBMD to report NO to FRI-NO if no movement detected when in Stop/Static/Fixed mode
	 * @param movementDuration Continuous time for RUMD to report NO to FRI-NO if no movement detected when in Start/moving/stop mode
	 * @param movementThreshold Distance to report movement base on speed values when in Start/moving/stop mode
	 * @param restFixInterval GPS fix mode of interval tracking
	 * @param restSendInterval Sent information frequency of Stop/Static/Fixed mode
	 */
	public GL300WTrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int checkInterval, 
			int ignitionSendInterval, int ignitionCheckInterval, int discardNoFix, int suspendFRIOnRest,
			int reportNonMovement, int reportMovement, int changeFixOnRest, int nonMovementDuration,
			int movementDuration, int movementThreshold, int restFixInterval, int restSendInterval) {
		
		// gpsMode is not a constructor parameter, so it stays 0 until a caller assigns it
		// directly.
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.sendInterval = sendInterval;
		this.checkInterval = checkInterval;
		this.ignitionSendInterval = ignitionSendInterval;
		this.ignitionCheckInterval = ignitionCheckInterval;
		this.discardNoFix = discardNoFix;
		this.suspendFRIOnRest = suspendFRIOnRest;
		this.reportNonMovement = reportNonMovement;
		this.reportMovement = reportMovement;
		this.changeFixOnRest = changeFixOnRest;
		this.nonMovementDuration = nonMovementDuration;
		this.movementDuration = movementDuration;
		this.movementThreshold = movementThreshold;
		this.restFixInterval = restFixInterval;
		this.restSendInterval = restSendInterval;
	}
}
