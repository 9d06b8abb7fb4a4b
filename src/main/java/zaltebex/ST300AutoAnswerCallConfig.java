/*
 * Holds a device's auto-answer call setting: an int enabled value, the ring count, and the phones
 * as one string.
 */
package zaltebex;

public class ST300AutoAnswerCallConfig {
	

	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	/**
	 * Takes phones before numberOfRings, the reverse of the field order.
	 */
	public ST300AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.phones = phones;
		this.numberOfRings = numberOfRings;
	}

}
