/*
 * Holds a device's auto-answer call settings; the constructor takes phones before numberOfRings,
 * unlike the field order.
 */
package norlalin;

public class GV75MAutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    public GV75MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
