/*
 * Holds a device's auto-answer call setting: whether it is on, the phones as one string, and a
 * number of rings.
 */
package selrolor;

public class GL320MAutoAnswerCallConfig {
	
	public int idDevice;
	public int enabled;
	public String phones;
	public int numberOfRings;
	
	public GL320MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}

}
