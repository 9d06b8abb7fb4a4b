/*
 * Holds a device's auto-answer setting: an int enabled flag, the phones string, and how many rings
 * pass before a call is answered.
 */
package privevia;

public class GV500MAutoAnswerCallConfig {
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    public GV500MAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRingsBeforeAutoAnswer){
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRingsBeforeAutoAnswer;
    }
}
