/*
 * Holds a device's auto-answer settings: an int enabled flag, a ring count and a phones string.
 */
package syrivia;

public class MG2GAutoAnswerCallConfig {
    
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;
    
    /**
     * phones comes before numberOfRings here, the reverse of the field order.
     */
    public MG2GAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
        
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.phones = phones;
        this.numberOfRings = numberOfRings;
        
        
    }
    
}
