/*
 * Holds a device's auto-answer call setting: an int enabled value, a ring count and a phones
 * string. The constructor takes phones before numberOfRings, unlike the field order.
 */
package cyradex;

public class GL500MAutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    public GL500MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
