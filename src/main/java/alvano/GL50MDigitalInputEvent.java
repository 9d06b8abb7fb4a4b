/*
 * Describes one digital input event defined for a device: its input number and value, a category,
 * a source name and a given name, and flags for whether it is active and whether it can be shut
 * down.
 */
package alvano;

public class GL50MDigitalInputEvent {

    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public GL50MDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active,
                                  boolean canBeShutDown) {
        super();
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
