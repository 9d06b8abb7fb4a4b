/*
 * Holds a device's crash detection setting: int enabled and m_sensor values, a shock delay, and
 * motion, shock and collision thresholds kept as strings. The single constructor sets every field
 * once.
 */
package zaltebex;

public class ST300CrashDetectionConfig {

	public int idDevice;
	public int enabled;
	public int m_sensor;
	public int shockDelay;
	/**
	 * No public access, unlike the other fields. Code outside zaltebex cannot see these
	 * thresholds.
	 */
	String motionThreshold;
	String shockThreshold; 
	String collisionThreshold;
	
	/**
	 * Threshold arguments are stored exactly as given; nothing here parses them into numbers.
	 */
	public ST300CrashDetectionConfig(
		int idDevice,
		int enabled,
		int m_sensor,
		int shockDelay,
		String motionThreshold, 
		String shockThreshold, 
		String collisionThreshold) {
		
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.m_sensor = m_sensor;
		this.shockDelay = shockDelay;
		this.motionThreshold = motionThreshold; 
		this.shockThreshold = shockThreshold; 
		this.collisionThreshold = collisionThreshold;
	}
	
	
}
