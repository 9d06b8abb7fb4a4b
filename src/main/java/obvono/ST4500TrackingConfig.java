/*
 * Holds a device's tracking interval settings. The constructor copies its arguments into the
 * fields with the same names.
 */
package obvono;

public class ST4500TrackingConfig {
	public int idDevice;
	public int enabled;
	public int parkInterval;
	public int driveInterval;
	public int distance;
	public int emergencyInterval;
	public int headingChange;
	
	
	/**
	 * The parameter order is drive, park, emergency, distance, which differs from the field
	 * declaration order, so positional callers must follow this signature.
	 */
	public ST4500TrackingConfig(int idDevice, int enabled, int driveInterval, int parkInterval, int emergencyInterval, int distance, int headingChange){
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.driveInterval=driveInterval;
		this.parkInterval=parkInterval;
		this.distance=distance;
		this.emergencyInterval=emergencyInterval;
		this.headingChange=headingChange;
	}
	
	
}
