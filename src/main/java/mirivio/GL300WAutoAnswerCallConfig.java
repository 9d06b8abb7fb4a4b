/*
 * Holds a device's auto-answer settings: an enabled int, a ring count and the phones as one
 * String.
 */
package mirivio;

public class GL300WAutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    /**
     * phones precedes numberOfRings here, reversing the field order.
     */
    public GL300WAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
