/*
 * Holds a device's auto-answer call settings: an int enabled flag, the phone numbers in one
 * string, and the ring count.
 */
package rallarex;

public class ST4940AutoAnswerCallConfig {

	public int idDevice, enabled, numberOfRings;
	public String phones;
	
	public ST4940AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}
}
