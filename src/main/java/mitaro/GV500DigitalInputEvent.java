/*
 * Describes one event tied to a digital input of a device: its category and source name, the input
 * number and value, a user-given name, and whether it is active and whether it can be shut down.
 * The constructor copies the nine values unchanged into public fields.
 */
package mitaro;

public class GV500DigitalInputEvent  {

    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public GV500DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber,
                                  int value, String givenName, boolean active, boolean canBeShutDown){
        super();
        this.id = id;
        this.deviceId = deviceId;
        this.category = category;
        this.sourceName = sourceName;
        this.inputNumber =  inputNumber;
        this.value = value;
        this.givenName = givenName;
        this.active = active;
        this.canBeShutDown = canBeShutDown;

    }
}
