/*
 * Describes one digital input event of a device. Basic data identifies the input and its value,
 * while extra data adds a given name plus active and canBeShutDown flags. The constructor copies
 * all nine arguments in order.
 */
package norlalin;

public class GV75MDigitalInputEvent {
    //basic data
    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;

    //extra data
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public GV75MDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown) {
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
