/*
 * Holds a device's crash detection settings.
 */
package rallarex;

public class ST4940CrashDetectionConfig {

	public int idDevice, enabled , m_sensor, shockDelay;
	/**
	 * The three thresholds are strings with no access modifier, so only classes in this package
	 * can read them directly.
	 */
	String motionThreshold, shockThreshold, collisionThreshold;
	
	public ST4940CrashDetectionConfig(int idDevice, int enabled, int m_sensor,	int shockDelay, String motionThreshold, String shockThreshold, String collisionThreshold) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.m_sensor = m_sensor;
		this.shockDelay = shockDelay;
		this.motionThreshold = motionThreshold;
		this.shockThreshold = shockThreshold;
		this.collisionThreshold = collisionThreshold;
	}
}
