/*
 * Holds one device's tracking settings as plain ints. These cover send and check intervals with
 * and without ignition, fix and AGPS flags, rest and movement reporting flags, durations,
 * threshold, rest intervals, battery level and detection delay.
 */
package micron.at;

public class ATTrackingConfig {

	public int idDevice;
	public int enabled;
	public int mode;
	public int sendInterval;
	public int checkInterval;
	public int ignitionSendInterval;
	public int ignitionCheckInterval;
	public int discardNoFix;
	public int disableAGPS;
	public int suspendFRIOnRest;
	public int reportNonMovement;
	public int reportMovement;
	public int changeFixOnRest;
	public int nonMovementDuration;
	public int movementDuration;
	public int movementThreshold;
	public int restFixInterval;
	public int restSendInterval;
	public int batteryLevel;
	public int detectionDelay;	
	/**
	 * gpsMode isn't a constructor argument, so it stays 0 until assigned.
	 */
	public int gpsMode;
	
	/**
	 * Takes twenty ints in the same order as the fields, so swapping two arguments still compiles.
	 * When adding or reordering a setting, check each caller's positions.
	 */
	public ATTrackingConfig(int idDevice, int enabled, int mode,
			int sendInterval, int checkInterval, int ignitionSendInterval,
			int ignitionCheckInterval, int discardNoFix, int disableAGPS,
			int suspendFRIOnRest, int reportNonMovement, int reportMovement,
			int changeFixOnRest, int nonMovementDuration, int movementDuration,
			int movementThreshold, int restFixInterval, int restSendInterval,
			int batteryLevel, int detectionDelay) {
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.sendInterval = sendInterval;
		this.checkInterval = checkInterval;
		this.ignitionSendInterval = ignitionSendInterval;
		this.ignitionCheckInterval = ignitionCheckInterval;
		this.discardNoFix = discardNoFix;
		this.disableAGPS = disableAGPS;
		this.suspendFRIOnRest = suspendFRIOnRest;
		this.reportNonMovement = reportNonMovement;
		this.reportMovement = reportMovement;
		this.changeFixOnRest = changeFixOnRest;
		this.nonMovementDuration = nonMovementDuration;
		this.movementDuration = movementDuration;
		this.movementThreshold = movementThreshold;
		this.restFixInterval = restFixInterval;
		this.restSendInterval = restSendInterval;
		this.batteryLevel = batteryLevel;
		this.detectionDelay = detectionDelay;
	}
	
	
}
