/*
 * Holds a device's auto-answer call settings: an int enabled flag, a ring count and a phones
 * string.
 */
package micron.at;

public class ATAutoAnswerCallConfig {

    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    /**
     * Takes phones before numberOfRings, the reverse of the field order.
     */
    public ATAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }

}
