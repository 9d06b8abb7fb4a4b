/*
 * Holds a device's auto-answer settings: an int enabled value, the number of rings and a phones
 * string, all set by the constructor.
 */
package mivanex;

public class GL200AutoAnswerCallConfig {

	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;

	public GL200AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		super();
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}

}
