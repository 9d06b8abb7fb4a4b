/*
 * Holds a device's auto-answer call setting: an int enabled flag, a ring count and a phones
 * string.
 */
package melvabex;

public class GL300MAutoAnswerCallConfig {
	
	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public GL300MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}
	
}
