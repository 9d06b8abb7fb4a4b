/*
 * Holds a device's tracking settings: enable and mode values, send and check intervals with
 * ignition variants, rest and movement thresholds and durations, and battery and delay values. All
 * are public ints, copied unchecked by the constructor.
 */
package micron.at3g;

public class AT3GTrackingConfig {
	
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
	 * Not set by the constructor, so it stays 0 unless a caller assigns it afterwards.
	 */
	public int gpsMode;
	
	/**
	 * The twenty int parameters follow field order except for gpsMode; since all share one type, a
	 * misplaced argument compiles and lands in the wrong field.
	 */
	public AT3GTrackingConfig(int idDevice,  int enabled, int mode, int sendInterval, int checkInterval, int ignitionSendInterval, int ignitionCheckInterval, int discardNoFix, int disableAGPS, 
			int suspendFRIOnRest, int reportNonMovement, int reportMovement, int changeFixOnRest, int nonMovementDuration, int movementDuration, int movementThreshold,
			int restFixInterval, int restSendInterval, int batteryLevel, int detectionDelay  )
	{
		this.idDevice=idDevice;
		
		this.enabled=enabled; this.mode=mode;
		
		this.sendInterval=sendInterval; this.checkInterval=checkInterval; this.ignitionSendInterval=ignitionSendInterval; this.ignitionCheckInterval=ignitionCheckInterval;
		this.discardNoFix=discardNoFix; this.disableAGPS=disableAGPS;
		
		this.suspendFRIOnRest=suspendFRIOnRest; this.reportNonMovement=reportNonMovement; this.reportMovement=reportMovement; this.changeFixOnRest=changeFixOnRest;
		this.nonMovementDuration=nonMovementDuration;	this.movementDuration=movementDuration;
		this.movementThreshold=movementThreshold;
		this.restFixInterval=restFixInterval;	this.restSendInterval=restSendInterval;
		
		this.batteryLevel=batteryLevel; 
		this.detectionDelay=detectionDelay;
		
	}
	

}
