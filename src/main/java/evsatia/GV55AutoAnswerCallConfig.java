package evsatia;

/**
 * Auto-answer settings. numberOfRings sets how many rings pass before the call is answered.
 */
public class GV55AutoAnswerCallConfig{
    // 1 Allow you to operate a connected device remotely simply by dialing it. ... Only works if Auto answer is set to ON. ... the GV55 will hang up on incoming calls that are not on the white list), #
    public int idDevice;
    public int enabled;
    public int numberOfRings;
    /**
     * Phone numbers are kept as a single string, not a list.
     */
    public String phones;
    public GV55AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.phones=phones;
        this.numberOfRings=numberOfRings;
    }
}
