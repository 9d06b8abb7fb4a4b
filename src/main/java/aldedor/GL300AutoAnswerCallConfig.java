/*
 * Holds a device's auto-answer setting: an enabled flag, the phones text and the ring count.
 */
package aldedor;

public class GL300AutoAnswerCallConfig {
	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;	
	
	
	/**
	 * Takes phones before numberOfRings, the reverse of the field order.
	 */
	public GL300AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}
}
