/*
 * Plain holder of a device's crash detection settings; the three thresholds are strings while the
 * other values are ints.
 */
package obvono;

public class ST4500CrashDetectionConfig
{
	public int idDevice;
	public int enabled;
	public int m_sensor;
	public int shockDelay;
	public String motionThreshold;
	public String shockThreshold;
	public String collisionThreshold;
	
	/**
	 * Parameters share the field names, so each assignment needs this. to reach the field; without
	 * it the fields would stay at their defaults.
	 */
	public ST4500CrashDetectionConfig(int idDevice, int enabled, int m_sensor, int shockDelay, String motionThreshold, String shockThreshold, String collisionThreshold)
	{
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.m_sensor = m_sensor;
		this.shockDelay = shockDelay;
		this.motionThreshold = motionThreshold;
		this.shockThreshold = shockThreshold;
		this.collisionThreshold = collisionThreshold;
	}
}
