package elronex;

public class ST4340CallConfig {

    /*The id of the device*/
    public int idDevice;
    /**
     * Whether calling is on. It is filled from the constructor parameter named selected.
     */
    public int enabled;
    /*Phone that will be called*/
    public String phone_to_call;

    /**
     * Standard constructor, it initializes the object with all properties
     */
    public ST4340CallConfig(int id, int selected, String phoneA) {
        this.idDevice = id;
        this.enabled = selected;
        this.phone_to_call = phoneA;
    }
}
