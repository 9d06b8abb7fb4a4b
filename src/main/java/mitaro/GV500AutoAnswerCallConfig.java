/*
 * Holds a device's auto-answer settings: an int enabled flag, the number of rings and the phones
 * kept as one string.
 */
package mitaro;

public class GV500AutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    /**
     * The arguments put phones before numberOfRings, the reverse of the field order.
     */
    public GV500AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
        super();

        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
