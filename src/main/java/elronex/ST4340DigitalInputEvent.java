/*
 * Describes one digital input of a device as an event: a category, a source name, an input number,
 * a value, a given name, an active flag and whether it can be shut down. The constructor copies
 * every argument.
 */
package elronex;

public class ST4340DigitalInputEvent {
    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public ST4340DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active,  boolean canBeShutDown) {
        this.id = id;
        this.deviceId = deviceId;
        this.category = category;
        this.sourceName = sourceName;
        this.inputNumber = inputNumber;
        this.value = value;
        this.givenName = givenName;
        this.active = active;
        this.canBeShutDown = canBeShutDown;
    }

}
