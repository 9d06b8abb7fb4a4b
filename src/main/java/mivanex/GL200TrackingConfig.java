/*
 * Holds a device's tracking report settings in three groups. The first group has the send and
 * check intervals plus separate ignition intervals. The second has the flags, durations and
 * threshold that govern movement and non-movement reports. The third has the fix and send
 * intervals used at rest. The constructor copies seventeen values in field order.
 */
package mivanex;

public class GL200TrackingConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	
	public int sendInterval;
	public int checkInterval;
	public int ignitionSendInterval;
	public int ignitionCheckInterval;
	
	public int discardNoFix;
	public int suspendFRIOnRest;
	public int reportNonMovement;
	public int reportMovement;
	public int changeFixOnRest;
	public int nonMovementDuration;
	public int movementDuration;
	public int movementThreshold;
	
	public int restFixInterval;
	public int restSendInterval;
	
	/**
	 * Not a constructor parameter, so it stays 0 unless it is assigned later.
	 */
	public int gpsMode;	
	
	
	/**
	 * Arguments follow the field order, group by group, ending with restFixInterval and
	 * restSendInterval.
	 */
	public GL200TrackingConfig(int idDevice, int enabled, int mode,
			int sendInterval, int checkInterval, int ignitionSendInterval, int ignitionCheckInterval,
			int discardNoFix, int suspendFRIOnRest, int reportNonMovement, int reportMovement, int changeFixOnRest,
			int nonMovementDuration, int movementDuration, int movementThreshold, int restFixInterval, int restSendInterval) {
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
