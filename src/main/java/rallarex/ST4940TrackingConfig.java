/*
 * Holds a device's tracking, alert and voltage threshold settings as plain integers, copied
 * unchanged by the constructor.
 */
package rallarex;

public class ST4940TrackingConfig {
	
	public int idDevice;
	public int enabled;
	public int parkInterval;
	public int driveInterval;
	public int distance;
	public int emergencyInterval;
	public int headingChange;
	public int emergencyAlertNum;
	public int magnetAlert;
	public int viONThreshold;
	public int viONDelay ;
	public int viONPercent;
	public int viOFFThreshold;
	public int viOFFDelay;
	public int viOFFPercent;
	public int deepSleep;
	
	
	/**
	 * The parameter order differs from the field order: driveInterval comes before parkInterval,
	 * and emergencyInterval before distance. All sixteen parameters are int, so a call that
	 * follows the field order compiles but stores values in the wrong fields.
	 */
	public ST4940TrackingConfig(int idDevice,int enabled,int driveInterval,int parkInterval,int emergencyInterval,int distance,int headingChange,int emergencyAlertNum,int magnetAlert,int viONThreshold,int viONDelay,
		int viONPercent,int viOFFThreshold,int viOFFDelay,int viOFFPercent, int deepSleep){
	this.idDevice = idDevice;
	this.enabled = enabled;
	this.driveInterval = driveInterval;
	this.parkInterval = parkInterval;
	this.distance = distance;
	this.emergencyInterval =emergencyInterval;
	this.headingChange = headingChange;
	this.emergencyAlertNum = emergencyAlertNum;
	this.magnetAlert = magnetAlert;
	this.viONThreshold = viONThreshold;
	this.viONDelay = viONDelay;
	this.viONPercent = viONPercent;
	this.viOFFThreshold = viOFFThreshold;
	this.viOFFDelay = viOFFDelay;
	this.viOFFPercent = viOFFPercent;
	this.deepSleep = deepSleep;
	}
	
}
