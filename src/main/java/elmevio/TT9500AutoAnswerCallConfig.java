/*
 * Plain holder of a device's auto-answer call settings, all set by its one constructor.
 */
package elmevio;

public class TT9500AutoAnswerCallConfig {
	
	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public TT9500AutoAnswerCallConfig (int idDevice, int enabled, String phones, int numberOfRings){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}
}
