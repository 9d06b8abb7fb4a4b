/*
 * Holds a device's auto-answer call settings as an int enabled flag, a ring count and the phone
 * list text; the constructor takes phones before numberOfRings.
 */
package micron.at3g;

public class AT3GAutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones; //utf-8 text (255 chars max)

    public AT3GAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
