/*
 * Plain holder of a device's speed alert: an int enabled flag and the speed limit.
 */
package elmevio;

public class TT9500SpeedAlertConfig {
	
	public int idDevice;
	public int enabled;
	public int speed;

	public TT9500SpeedAlertConfig ( int idDevice, int enabled, int speed ) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.speed = speed;
	}
}
