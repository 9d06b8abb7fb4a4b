/*
 * Holds a device's auto-answer settings: the enabled flag, the ring count and the allowed phones.
 */
package daldetec;

public class GV75WAutoAnswerCallConfig {
    public int idDevice;
    public int enabled; // 1 enabled, 0 disabled
    public int numberOfRings;
    public String phones; //Phones separated by comma

    /**
     * Phones come before numberOfRings here, unlike the field order.
     */
    public GV75WAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
