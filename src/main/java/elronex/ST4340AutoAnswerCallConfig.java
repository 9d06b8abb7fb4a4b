package elronex;

/**
 * Configuration of the automatic answering of incoming calls for a device
 */
public class ST4340AutoAnswerCallConfig {
    /*The id of the device*/
    public int idDevice;
    /**
     * Whether auto answer is on. The constructor fills it from a parameter named selected.
     */
    public int enabled;
    /*Phones whose calls are answered*/
    public String phones;
    /*Number of rings before answering*/
    public int numberOfRings;


    /**
     * Standard constructor, it initializes the object with all properties
     */
    public ST4340AutoAnswerCallConfig(int id, int selected, String phones, int numberOfRings) {
        this.idDevice = id;
        this.enabled = selected;
        // Phone list kept as one string. Its format is not checked here.
        this.phones = phones;
        this.numberOfRings = numberOfRings;
    }
}
