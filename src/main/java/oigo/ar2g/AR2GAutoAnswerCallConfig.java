/*
 * Holds a device's auto-answer settings: an integer enabled flag, a phones string and the number
 * of rings, each set by the constructor.
 */
package oigo.ar2g;

public class AR2GAutoAnswerCallConfig {

	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public AR2GAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}

}
