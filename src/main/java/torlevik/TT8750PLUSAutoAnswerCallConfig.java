/*
 * Stores a device's auto-answer call setting: an int enabled flag, the phones as one string, and
 * the number of rings.
 */
package torlevik;

public class TT8750PLUSAutoAnswerCallConfig {
    public int idDevice, enabled, numberOfRings;
    public String phones;

    public TT8750PLUSAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
