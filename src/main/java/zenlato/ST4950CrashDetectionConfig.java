/*
 * Holds a device's crash detection settings: an int enabled flag, m_sensor and shockDelay as ints,
 * and the motion, shock and collision thresholds as strings. The constructor copies each argument
 * without checking or converting it.
 */
package zenlato;

public class ST4950CrashDetectionConfig {

	public int idDevice;
	public int enabled;
	public int m_sensor;
	public int shockDelay;
	public String motionThreshold;
	public String shockThreshold;
	public String collisionThreshold;
	
	public ST4950CrashDetectionConfig(int idDevice, int enabled, int m_sensor, int shockDelay,
									  String motionThreshold, String shockThreshold, String collisionThreshold) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.m_sensor = m_sensor;
		this.shockDelay = shockDelay;
		this.motionThreshold = motionThreshold;
		this.shockThreshold = shockThreshold;
		this.collisionThreshold = collisionThreshold;
	}
}
