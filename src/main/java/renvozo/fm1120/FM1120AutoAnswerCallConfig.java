/*
 * Stores one device's auto-answer settings: an enabled flag, a ring count and the phone numbers,
 * all kept in one string.
 */
package renvozo.fm1120;

public class FM1120AutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    /**
     * The parameter order puts phones before numberOfRings, which differs from the field order, so
     * callers must pass arguments in this order.
     */
    public FM1120AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings)
    {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
