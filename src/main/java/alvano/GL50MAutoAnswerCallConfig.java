/*
 * Holds a device's auto-answer settings: an int enabled flag, a ring count, and the phones kept as
 * one string.
 */
package alvano;

public class GL50MAutoAnswerCallConfig {

	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public GL50MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		
		super();
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;

	}
	
}
