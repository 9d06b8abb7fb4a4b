/*
 * Holds a device's auto-answer call settings, an int enabled flag, ring count and phones string;
 * the constructor takes phones before numberOfRings.
 */
package zenlato;

public class ST4950AutoAnswerCallConfig {

	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public ST4950AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
	    this.idDevice = idDevice;
	    this.enabled = enabled;
	    this.phones = phones;
	    this.numberOfRings = numberOfRings;
    }
	
}
