/*
 * Holds a device's tracking settings as ints. These cover an enable flag and a mode, plain and
 * ignition send and check intervals, and switches for discarding no-fix data, suspending FRI on
 * rest, changing fix on rest and reporting movement or non-movement. They also hold the movement
 * durations and threshold, and the fix and send intervals at rest.
 */
package cyradex;

public class GL500MTrackingConfig {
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
	public int gpsMode;

	public GL500MTrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int checkInterval,
			int ignitionSendInterval, int ignitionCheckInterval, int discardNoFix, int suspendFRIOnRest,
			int reportNonMovement, int reportMovement, int changeFixOnRest, int nonMovementDuration,
			int movementDuration, int movementThreshold, int restFixInterval, int restSendInterval) {
		// Takes sixteen settings after idDevice, in field order. Since all are ints, a misplaced
		// argument still compiles. gpsMode has no parameter and stays 0 unless set directly.
		super();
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
